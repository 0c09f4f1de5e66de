/*
 * Keeps game settings as key and text rows in an options table, and mirrors the main toggles in
 * static fields. startSetting loads the toggles through the direct getters, and each setter
 * rewrites a row by deleting and then inserting it. reloadHold copies the whole table into the key
 * and value arrays, so the Hold getters search memory instead of the database. An instance shows
 * the settings dialog; closing it writes the checkbox and radio states back to the fields and the
 * table and raises ArbGlobalGame.isReloadSetting.
 */
package com.dalvevex.arbgameengine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvevex.arbstandard.ArbSecurity;

public class ArbSettingGame {
	/**
	 * These static toggles are shared by the whole game, and startSetting passes most of these
	 * defaults as its fallbacks.
	 */
	public static boolean isSound = true;
	public static boolean isMusic = true;
	public static boolean isBigKey = false;
	public static boolean isMoveKey = false;
	public static boolean isDeveloper = false;
	public static boolean isKeyCircular = false;

	/**
	 * This is the index of the last filled slot in key and value, not the number of entries: -1
	 * means empty, so loops run while i <= count.
	 */
	public static int count = -1;
	/**
	 * These are parallel arrays filled by reloadHold, and slot i of key pairs with slot i of
	 * value.
	 */
	public static String[] key = new String[10000];
	public static String[] value = new String[10000];

	/**
	 * Each toggle goes through getBool with its current value as the default, so a missing row
	 * leaves that field unchanged; isBigKey instead falls back to false.
	 */
	public static void startSetting() {
		isSound = getBool("isSound", isSound);
		isMusic = getBool("isMusic", isMusic);
		isBigKey = getBool("isBigKey", false);

		isKeyCircular = getBool("isKeyCircular", isKeyCircular);
		isDeveloper = getBool("isDeveloper", isDeveloper);
		isMoveKey = getBool("isMoveKey", isMoveKey);

		// The stored flag is copied only when the global developer flag is already true, so it can
		// switch developer mode off but never on.
		if (ArbGlobalGame.isDeveloper)
			ArbGlobalGame.isDeveloper = isDeveloper;
	}

	// Doubles single quotes so text can be placed inside an SQL string literal
	private static String escapeSql(String text) {
		// Null stays null, and it's becomes it''s.
		return text == null ? null : text.replace("'", "''");
	}

	public static void setValue(String key, String value) {
		// This always inserts a new row, so without a prior deleteValue the table can hold several
		// rows for one key.
		ArbGlobalGame.con.Execute(" insert into options ( key, Name) values ('" + escapeSql(key) + "' , '" + escapeSql(value) + "')");
	}

	public static void deleteValue(String key) {
		ArbGlobalGame.con.Execute(" delete from options where key = '" + escapeSql(key) + "'");
	}

	public static void setStr(String key, String value) {
		setStr(key, value, true);
	}

	/**
	 * When isDelete is true, every row with this key is removed first, leaving just the new row;
	 * when it is false, another row is appended.
	 */
	public static void setStr(String key, String value, boolean isDelete) {
		if (isDelete)
			deleteValue(key);
		setValue(key, value);
	}

	public static void setInt(String key, int value) {
		setInt(key, value, true);
	}

	public static void setInt(String key, int value, boolean isDelete) {
		// The value is stored as text, so 42 becomes "42".
		setStr(key, Integer.toString(value), isDelete);
	}

	public static void setBool(String key, Boolean value) {
		setBool(key, value, true);
	}

	public static void setBool(String key, Boolean value, boolean isDelete) {
		// The value is stored as text, so true becomes "true".
		setStr(key, Boolean.toString(value), isDelete);
	}

	/**
	 * count is reset only after the query has run, so a failed query keeps the old held data;
	 * errors are reported as 00:027, and the cursor is still closed in finally.
	 */
	public static void reloadHold() {
		Cursor c = null;
		try {
			String sql = "select [Name], [key] from options";
			c = ArbGlobalGame.con.con.rawQuery(sql, null);
			// On an empty table the cursor ends up after the last row, so the loop is skipped and
			// count stays -1.
			c.moveToFirst();
			count = -1;
			while (!c.isAfterLast()) {
				count++;
				key[count] = c.getString(c.getColumnIndex("key"));
				value[count] = c.getString(c.getColumnIndex("Name"));

				c.moveToNext();
			}
			// This logs the last index, so three rows log 2.
			ArbGlobalGame.AddMessage("Count: " + Integer.toString(count));
		} catch (Exception e) {
			ArbGlobalGame.Error("00:027", e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * This is a linear search of the held arrays in loaded order, and the first match wins when a
	 * key appears more than once; with nothing loaded, defaultValue is returned unchanged.
	 */
	public static String getStrHold(String key, String defaultValue) {
		for (int i = 0; i <= count; i++) {
			if (ArbSettingGame.key[i].equals(key)) {
				defaultValue = value[i];
				break;
			}
		}
		return defaultValue;
	}

	public static int getIntHold(String key, int defaultValue) {
		// An empty held value counts as missing, so a stored "" gives defaultValue and "12" gives
		// 12; non-numeric text makes parseInt throw.
		String s = getStrHold(key, "");
		if (!s.equals(""))
			defaultValue = Integer.parseInt(s);
		return defaultValue;
	}

	public static Boolean getBoolHold(String key, Boolean defaultValue) {
		String s = getStrHold(key, "");
		// Non-empty text other than true, in any letter case, yields false, so "yes" gives false.
		if (!s.equals(""))
			defaultValue = Boolean.parseBoolean(s);
		return defaultValue;
	}

	public static String getStr(String key, String defaultValue) {
		// Unlike getStrHold, this queries the database on every call, with the key escaped before
		// it goes into the where clause.
		return ArbGlobalGame.con.GetValueStr("options", "Name", "key = '" + escapeSql(key) + "'", defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return ArbGlobalGame.con.GetValueInt("options", "Name", "key = '" + escapeSql(key) + "'", defaultValue);
	}

	public static Boolean getBool(String key, Boolean defaultValue) {
		return ArbGlobalGame.con.GetValueBool("options", "Name", "key = '" + escapeSql(key) + "'", defaultValue);
	}

	public static String getVersion() {
		return getStr("Version", "");
	}

	public static void setVersion(String ver) {
		setStr("Version", ver);
	}

	public static int indexMoreGames() {
		return getInt("indexMoreGames", 0);
	}

	public static void setIndexMoreGames() {
		// The count is read, incremented and written back: a stored 3 becomes 4, and a missing row
		// starts from 0 and stores 1.
		int index = getInt("indexMoreGames", 0);
		index++;
		setInt("indexMoreGames", index);
	}

	public static int getScoreBest() {
		return getInt("scoreBest", 0);
	}

	public static void setScoreBest() {
		int scoreBest = getScoreBest();
		// A row is written only for a new record: with a stored best of 900 and a scoreLevel of
		// 1200, both the row and ArbGlobalGame.scoreBest become 1200, while an equal score changes
		// nothing.
		if (ArbGlobalGame.scoreLevel > scoreBest) {
			setInt("scoreBest", ArbGlobalGame.scoreLevel);
			ArbGlobalGame.scoreBest = ArbGlobalGame.scoreLevel;
		}
	}

	private Dialog dialogSetting;
	/**
	 * setting_clicker compares these tags to tell the three dialog buttons apart.
	 */
	private int saveID = 10;
	private int cancelID = 11;
	private int messageID = 12;
	/**
	 * While this is true the radio listeners do nothing; it stays true while the dialog is built
	 * and while a listener sets both radios itself, so those programmatic changes don't re-enter
	 * the listeners.
	 */
	private boolean isChange = true;

	public void menuSetting() {
		// A dialog is built only when none is showing, so calls made while it is open are ignored.
		if (dialogSetting == null || !dialogSetting.isShowing()) {
			try {
				final RadioButton radioClassic;
				final RadioButton radioCircular;
				final TextView textWeb;

				isChange = true;
				dialogSetting = new Dialog(ArbGlobalGame.act);
				dialogSetting.setTitle("Setting");
				dialogSetting.setContentView(R.layout.dialog_setting_game);

				Button buttonMessage = dialogSetting.findViewById(R.id.buttonMessage);
				buttonMessage.setTag(messageID);
				buttonMessage.setOnClickListener(new setting_clicker());
				// The message button and the developer checkbox are made visible only for
				// developers according to ArbSecurity; otherwise they stay as the layout sets
				// them.
				if (ArbSecurity.isDeveloper(ArbGlobalGame.act))
					buttonMessage.setVisibility(View.VISIBLE);

				Button buttonSave = dialogSetting.findViewById(R.id.buttonSave);
				buttonSave.setTag(saveID);
				buttonSave.setOnClickListener(new setting_clicker());

				Button buttonCancel = dialogSetting.findViewById(R.id.buttonCancel);
				buttonCancel.setTag(cancelID);
				buttonCancel.setOnClickListener(new setting_clicker());

				CheckBox checkSound = dialogSetting.findViewById(R.id.checkSound);
				CheckBox checkMusic = dialogSetting.findViewById(R.id.checkMusic);
				CheckBox checkBigKey = dialogSetting.findViewById(R.id.checkBigKey);
				CheckBox checkMoveKey = dialogSetting.findViewById(R.id.checkMoveKey);
				CheckBox checkDeveloper = dialogSetting.findViewById(R.id.checkDeveloper);

				checkSound.setChecked(isSound);
				checkMusic.setChecked(isMusic);
				checkBigKey.setChecked(isBigKey);
				checkMoveKey.setChecked(isMoveKey);
				checkDeveloper.setChecked(isDeveloper);
				if (ArbSecurity.isDeveloper(ArbGlobalGame.act))
					checkDeveloper.setVisibility(View.VISIBLE);
				radioClassic = dialogSetting.findViewById(R.id.radioClassic);
				radioCircular = dialogSetting.findViewById(R.id.radioCircular);

				radioClassic.setChecked(!isKeyCircular);
				radioCircular.setChecked(isKeyCircular);
				// Each radio listener forces the pair into opposite states, so exactly one of them
				// stays checked.
				radioClassic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!isChange) {
							isChange = true;
							radioClassic.setChecked(true);
							radioCircular.setChecked(false);
							isChange = false;
						}
					}
				});
				radioCircular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!isChange) {
							isChange = true;
							radioClassic.setChecked(false);
							radioCircular.setChecked(true);
							isChange = false;
						}
					}
				});
				// The key size, key movement and classic or circular choices are hidden for every
				// keyboard type except MouseAB.
				if (ArbTypeGame.typeKeyboard != ArbTypeGame.TypeKeyboard.MouseAB) {
					checkBigKey.setVisibility(View.GONE);
					checkMoveKey.setVisibility(View.GONE);
					dialogSetting.findViewById(R.id.layoutClassic).setVisibility(View.GONE);
				}

				textWeb = dialogSetting.findViewById(R.id.textWeb);
				TextView textEmail = dialogSetting.findViewById(R.id.textEmail);
				textWeb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The link is built from the web text currently shown, with a scheme and a
						// trailing slash added.
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + textWeb.getText().toString() + "/"));
						ArbGlobalGame.act.startActivity(myIntent);
					}
				});
				// For this developer type the contact texts are replaced.
				if (ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.ObsaLia) {
					textEmail.setText("info@studio-one.example");
					textWeb.setText("www.studio-one.example");
				}

				// Tags 0, 1 and 2 drive main_click: 0 opens a fixed page, 1 selects classic and 2
				// selects circular.
				ImageView imageAbout = dialogSetting.findViewById(R.id.imageAbout);
				imageAbout.setTag(0);
				imageAbout.setOnClickListener(new main_click());
				ImageView imageClassic = dialogSetting.findViewById(R.id.imageClassic);
				imageClassic.setTag(1);
				imageClassic.setOnClickListener(new main_click());
				ImageView imageCircular = dialogSetting.findViewById(R.id.imageCircular);
				imageCircular.setTag(2);
				imageCircular.setOnClickListener(new main_click());
				// Closing the dialog by any route saves, so the cancel button and back key also
				// keep the current choices.
				dialogSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						saveSetting();
					}
				});
				dialogSetting.show();
				// The radio listeners start reacting only from here, after the dialog is shown.
				isChange = false;
			} catch (Exception e) {
				ArbGlobalGame.Error("00:028", e);
			}
		}
	}

	// For Setting
	private class main_click implements View.OnClickListener {
		public void onClick(View v) {
			// Tags 1 and 2 look up the radios again and check the matching one, which also fires
			// their listeners.
			int tag = (Integer) v.getTag();

			if (tag == 0) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio-two.example/"));
				ArbGlobalGame.act.startActivity(myIntent);
			} else {
				RadioButton radioClassic = dialogSetting.findViewById(R.id.radioClassic);
				RadioButton radioCircular = dialogSetting.findViewById(R.id.radioCircular);
				if (tag == 1) {
					radioClassic.setChecked(true);
					radioCircular.setChecked(false);
				} else if (tag == 2) {
					radioClassic.setChecked(false);
					radioCircular.setChecked(true);
				}
			}
		}
	}

	/**
	 * Every control is read back into the static toggles, and each toggle is stored with setBool,
	 * which deletes and then inserts its row.
	 */
	private void saveSetting() {
		CheckBox checkSound = dialogSetting.findViewById(R.id.checkSound);
		CheckBox checkMusic = dialogSetting.findViewById(R.id.checkMusic);
		CheckBox checkBigKey = dialogSetting.findViewById(R.id.checkBigKey);
		CheckBox checkMoveKey = dialogSetting.findViewById(R.id.checkMoveKey);
		CheckBox checkDeveloper = dialogSetting.findViewById(R.id.checkDeveloper);
		RadioButton radioCircular = dialogSetting.findViewById(R.id.radioCircular);

		isSound = checkSound.isChecked();
		isMusic = checkMusic.isChecked();
		isBigKey = checkBigKey.isChecked();
		isMoveKey = checkMoveKey.isChecked();
		isKeyCircular = radioCircular.isChecked();
		isDeveloper = checkDeveloper.isChecked();

		setBool("isSound", isSound);
		setBool("isMusic", isMusic);
		setBool("isBigKey", isBigKey);
		setBool("isMoveKey", isMoveKey);
		setBool("isKeyCircular", isKeyCircular);
		setBool("isDeveloper", isDeveloper);

		// The global developer flag follows the checkbox only for developers.
		if (ArbSecurity.isDeveloper(ArbGlobalGame.act))
			ArbGlobalGame.isDeveloper = isDeveloper;

		dialogSetting.cancel();
		ArbGlobalGame.isReloadSetting = true;
	}

	private class setting_clicker implements View.OnClickListener {
		public void onClick(View v) {
			// This dispatches on the tags set in menuSetting, and each branch ends with the dialog
			// closed, which saves through the dismiss listener.
			final int id = (Integer) v.getTag();
			if (id == cancelID) {
				dialogSetting.cancel();
			} else if (id == messageID) {
				ArbGlobalGame.act.showMessagePro();
				dialogSetting.cancel();
			} else if (id == saveID) {
				saveSetting();
			}
		}
	}

	public static boolean checkLoad() {
		return getStr("save_version", "").equals("1.0.0.1");
	}

	public static int getRating() {
		// A rating that was never stored reads as 5.
		return getInt("Rating", 5);
	}

	public static void setRating(int index) {
		setInt("Rating", index);
	}
}
