/*
 * Holds the engine's shared static state: the activity, manager, animation, view, database
 * connection and the bitmap every page is drawn into. It also holds the current page, the flags
 * and the level counters that the game classes read and write. Its helpers send log text to
 * ArbSetting's message store, track live bitmap names in heapedBitmap, open the game database,
 * test rects and pack brick positions.
 */
package com.dalvevex.arbgameengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalvevex.arbstandard.ArbSQLiteDB;
import com.dalvevex.arbstandard.ArbSetting;

public class ArbGlobalGame {
	public static enum TypePage {
		None, Splash, Menu, Level, Game
	}

	public static enum TypeScreen {
		Normal, Tab
	}

	public static enum StateKey {
		None
	}

	public static ArbActivityGame act;
	public static ArbManagerGame mag;
	public static ArbAnimationGame animation;
	public static ArbViewGame surface;
	public static ArbSQLiteDB con;
	public static Bitmap bmpDraw;
	public static String[] heapedBitmap = new String[200];
	public static TypePage typePage = TypePage.None;
	public static TypeScreen typeScreen = TypeScreen.Normal;

	public static boolean isDeveloper = false;
	public static boolean isStartDraw = false;
	public static boolean isAutoDraw = false;
	public static boolean isShowSplash = false;
	public static boolean isHideSplash = false;
	public static boolean isStopTouch = false;
	public static boolean isKeyboard = false;
	public static boolean isPause = false;
	/**
	 * While this is set, touches on the game page go to the level panel and the draw loop stops
	 * counting level time.
	 */
	public static boolean isScroulLevel = false;
	public static boolean isAnimation = false;
	public static boolean isReloadSetting = false;

	/**
	 * Milliseconds the view's draw thread sleeps between frames; at 50, a second is counted after
	 * 20 frames.
	 */
	public static int refreshRate = 50;
	public static int indexSeconds = 0;
	public static int indexShowInfo = 0;
	public static int levelIndex = 0;
	public static int lifePlayerCount = 0;
	public static int scoreBest = 0;
	public static int scoreLevel = 0;
	public static int scoreValue = 0;
	public static int starLevel = 0;
	public static int timeLevel = 0;
	public static int timeLevelHold = 0;

	public static String textAnimation = "";
	public static String textLevel = "";

	// The developer's log is the one message store of ArbSetting
	public static void AddMessage(String message) {
		ArbSetting.AddMessage(message);
	}

	public static void AddNote(String note) {
		AddMessage("Note: " + note);
	}

	public static void AddProcessor(String processor, String value) {
		AddMessage(processor + " " + value);
	}

	public static void Error(String code, Exception e) {
		AddMessage("Error " + code + ": " + e);
	}

	// A created bitmap takes a free slot of heapedBitmap until it is destroyed
	public static void addMesCreate(String name) {
		// Only the first free slot is taken; when all 200 are taken the name goes unrecorded,
		// though it is still logged.
		for (int i = 0; i < heapedBitmap.length; i++)
			if (heapedBitmap[i].equals("")) {
				heapedBitmap[i] = name;
				break;
			}
		AddMessage("Create bitmap: " + name);
	}

	public static void addMesDestroy(String name) {
		// Only the first matching slot is cleared, so a name created twice needs two destroys.
		for (int i = 0; i < heapedBitmap.length; i++)
			if (heapedBitmap[i].equals(name)) {
				heapedBitmap[i] = "";
				break;
			}
		AddMessage("Destroy bitmap: " + name);
	}

	/**
	 * Needs act to be set; the raw create script then builds the tables that the settings read.
	 */
	public static void OpenConnection() {
		con = new ArbSQLiteDB(act, "game.db");
		con.Open();
		con.ExecuteFile(R.raw.create);
	}

	public static boolean checkRect(Rect rect1, Rect rect2) {
		return Rect.intersects(rect1, rect2);
	}

	public static boolean checkRect(Rect rect, int x, int y) {
		return rect.contains(x, y);
	}

	// A brick's row and column packed into one number: row * 1000 + col
	public static int encodeNumber(int row, int col) {
		// Row 3, column 12 gives 3012, which decodes back to column 12 and row 3; columns must
		// stay within 0 to 999.
		return row * 1000 + col;
	}

	public static int decodeNumber(int number, boolean isCol) {
		return isCol ? number % 1000 : number / 1000;
	}

	public static void freeBitmap(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
	}
}
