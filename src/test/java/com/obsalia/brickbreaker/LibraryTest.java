/*
 * Checks ArbSQLiteDB, ArbSetting, ArbSettingGame, ArbConvert and ArbFile against real SQLite files
 * under Robolectric. The @Before method gives each test an emptied message store and a test.db
 * holding two personal rows. The tests cover typed lookups, the defaults and tagged messages given
 * on failure, and cursors being closed. They also cover settings keeping one row per key unless a
 * setter says otherwise, and the backup and copy helpers.
 */
package com.obsalia.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbSettingGame;
import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbSQLiteDB;
import com.dalvevex.arbstandard.ArbSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the application, its resources and a working SQLite on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ArbSQLiteDB db;

	@Before
	public void open() {
		// Emptied so that each message check sees only this test's errors.
		ArbSetting.Message = "";
		db = new ArbSQLiteDB(context, "test.db");
		assertTrue(db.Open());
		db.Execute("create table personal (code text, address text, age integer, weight real, alive text)");
		db.Execute("insert into personal values ('01', 'Main street', 30, 72.5, 'true')");
		db.Execute("insert into personal values ('02', 'Side road', 41, 80.25, 'false')");
	}

	@Test
	public void readmeExample() {
		// Uses its own example.db, apart from the fixture's test.db.
		ArbSQLiteDB db = new ArbSQLiteDB(context, "example.db");
		db.Open();
		db.Execute("create table personal (code text, address text, age integer)");
		db.Execute("insert into personal (code, address, age) values ('01', 'Main street', 30)");
		String address = db.GetValueStr("personal", "address", "code = '01'", "");
		int age = db.GetValueInt("personal", "age", "code = '01'", 0);
		int count = db.GetCount("personal", "");

		// ArbSetting keeps its values in an Options table with key and Name columns, reached
		// through conl.
		db.Execute("create table Options (key text, Name text)");
		ArbSetting.conl = db;
		ArbSetting.SetValueBool("FullScreen", true);
		boolean fullScreen = ArbSetting.GetBool("FullScreen", false);
		assertTrue(db.Close());

		assertEquals("Main street", address);
		assertEquals(30, age);
		assertEquals(1, count);
		assertTrue(fullScreen);
	}

	@Test
	public void queriesGiveTheirTypes() {
		assertEquals(2, db.GetCount("personal", ""));
		// Of the ages 30 and 41, only 41 passes.
		assertEquals(1, db.GetCount("personal", "age > 35"));
		assertEquals("Side road", db.GetValue("personal", "address", "code = '02'", ""));
		// A zero delta asks for an exact match; 80.25 is exact as a float.
		assertEquals(80.25f, db.GetValueFloat("personal", "weight", "code = '02'", 0), 0);
		// The text values 'true' and 'false' read back as booleans.
		assertTrue(db.GetValueBool("personal", "alive", "code = '01'", false));
		assertFalse(db.GetValueBool("personal", "alive", "code = '02'", true));
		// Read as text, the code keeps its leading zero.
		assertEquals("01", db.GetValueGuid("personal", "code", "age = 30"));
		assertEquals(41, db.GetValueMax("personal", "age", ""));
		assertEquals(30, db.GetValueMax("personal", "age", "code = '01'"));
		assertEquals("Main street", db.GetValueSQL("select address from personal where code = '01'", "address", ""));
		// 30 + 41 = 71, read through the column alias total.
		assertEquals(71, db.GetIntSQL("select sum(age) as total from personal", "total", 0));
		assertEquals(72.5f, db.GetFloatSQL("select min(weight) as low from personal", "low", 0), 0);
	}

	@Test
	public void failuresGiveTheDefaultAndLandInTheMessage() {
		// A missing table
		assertEquals("none", db.GetValueStr("missing", "address", "", "none"));
		// GetCount gives 0 for a table that isn't there.
		assertEquals(0, db.GetCount("missing", ""));
		assertEquals(7, db.GetIntSQL("select age from missing", "age", 7));
		assertEquals(1.5f, db.GetFloatSQL("select age from missing", "age", 1.5f), 0);
		assertFalse(db.Execute("insert into missing values (1)"));
		// At least one of the failures above logs the 009 tag.
		assertTrue(ArbSetting.Message.contains("Error ArbStandard 009"));
		// A missing key
		assertEquals(5, db.GetValueInt("personal", "age", "code = '09'", 5));
		// With no matching row, the guid lookup gives GuidNull.
		assertEquals(ArbSQLiteDB.GuidNull, db.GetValueGuid("personal", "code", "age = 99"));
		assertTrue(db.GetValueBool("personal", "alive", "code = '09'", true));
		// Text that is no number
		assertEquals(5, db.GetValueInt("personal", "address", "code = '01'", 5));
		assertTrue(ArbSetting.Message.contains("Error ArbStandard 006"));
		assertEquals(2.5f, db.GetValueFloat("personal", "address", "code = '01'", 2.5f), 0);
		assertTrue(ArbSetting.Message.contains("Error ArbStandard 007"));
		// MAX over text comes back as 0.
		assertEquals(0, db.GetValueMax("personal", "address", ""));
		// There is no partial parse: 12a gives 0, not 12.
		assertEquals(0, ArbConvert.StrToInt("12a"));
		assertEquals(12, ArbConvert.StrToInt("12"));
		// A NULL column
		db.Execute("insert into personal values ('03', null, null, null, null)");
		assertEquals(5, db.GetValueInt("personal", "age", "code = '03'", 5));
		assertEquals(2.5f, db.GetValueFloat("personal", "weight", "code = '03'", 2.5f), 0);
		assertTrue(db.GetValueBool("personal", "alive", "code = '03'", true));
		// An empty table's MAX
		db.Execute("delete from personal");
		// MAX over no rows is SQL NULL, which comes back as 0.
		assertEquals(0, db.GetValueMax("personal", "age", ""));
	}

	@Test
	public void lookupsCloseTheirCursors() {
		List<Cursor> cursors = new ArrayList<>();
		// The helper's own connection is closed before con is swapped for one whose cursor factory
		// records every cursor it makes.
		db.Close();
		db.con = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("test.db"),
				(database, driver, table, query) -> {
					Cursor cursor = new SQLiteCursor(driver, table, query);
					cursors.add(cursor);
					return cursor;
				});
		db.GetCount("personal", "");
		db.GetValueInt("personal", "age", "code = '01'", 0);
		db.GetIntSQL("select age from personal", "age", 0);
		db.GetFloatSQL("select weight from personal", "weight", 0);
		// One cursor for each of the four lookups, so none of them opened extra cursors.
		assertEquals(4, cursors.size());
		for (Cursor cursor : cursors)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void executeFileRunsTheStatementsBetweenGoLines() {
		// After the script an options table exists to insert into; SQLite matches table names
		// regardless of case.
		assertTrue(db.ExecuteFile(R.raw.create));
		assertTrue(db.Execute("insert into options (key, Name) values ('a', 'b')"));
		assertEquals("b", db.GetValueStr("options", "Name", "key = 'a'", ""));
	}

	@Test
	public void settingKeepsOneRowAKeyAndQuotes() {
		db.ExecuteFile(R.raw.create);
		ArbSetting.conl = db;
		// Quotes inside values must survive, and the second set replaces the first instead of
		// adding a row.
		ArbSetting.SetValueStr("Name", "O'Neil");
		ArbSetting.SetValueStr("Name", "O'Hara");
		assertEquals("O'Hara", ArbSetting.GetStr("Name", ""));
		assertEquals(1, db.GetCount("Options", "key = 'Name'"));
		ArbSetting.SetValueInt("Level", 12);
		assertEquals(12, ArbSetting.GetInt("Level", 0));
		// Name holds text, so reading it as an int gives the default 3.
		assertEquals(3, ArbSetting.GetInt("Name", 3));
		ArbSetting.SetValueBool("Sound", false);
		assertFalse(ArbSetting.GetBool("Sound", true));
		// SetVersion and SetKeyActive store their values under the keys Version and KeyActive.
		ArbSetting.SetVersion("1.2");
		ArbSetting.SetKeyActive("key'1");
		assertEquals("1.2", ArbSetting.GetStr("Version", ""));
		assertEquals("key'1", ArbSetting.GetStr("KeyActive", ""));
		// A quote in the key still just misses, giving the default.
		assertEquals("none", ArbSetting.GetStr("it's missing", "none"));
	}

	@Test
	public void settingGameStore() {
		db.ExecuteFile(R.raw.create);
		// ArbSettingGame reads and writes through ArbGlobalGame.con, not ArbSetting.conl.
		ArbGlobalGame.con = db;
		ArbSettingGame.setStr("name", "O'Neil");
		ArbSettingGame.setInt("count", 4);
		ArbSettingGame.setBool("sound", false);
		assertEquals("O'Neil", ArbSettingGame.getStr("name", ""));
		assertEquals(4, ArbSettingGame.getInt("count", 0));
		assertFalse(ArbSettingGame.getBool("sound", true));
		assertEquals(9, ArbSettingGame.getInt("missing", 9));
		ArbSettingGame.setInt("count", 5);
		// The setters given false add a second row rather than replacing: count then holds 5 and
		// 6, and name holds O'Neil and Other.
		ArbSettingGame.setStr("name", "Other", false);
		ArbSettingGame.setBool("sound", true, false);
		ArbSettingGame.setInt("count", 6, false);
		assertEquals(2, db.GetCount("options", "key = 'count'"));
		assertEquals(2, db.GetCount("options", "key = 'name'"));

		// With two rows per key, the held values are the earlier ones: count 5, name O'Neil and
		// sound false.
		ArbSettingGame.reloadHold();
		assertEquals(5, ArbSettingGame.getIntHold("count", 0));
		assertEquals("O'Neil", ArbSettingGame.getStrHold("name", ""));
		assertFalse(ArbSettingGame.getBoolHold("sound", true));
		// Missing keys fall back to the given default in the held copy too.
		assertEquals(8, ArbSettingGame.getIntHold("missing", 8));
		assertTrue(ArbSettingGame.getBoolHold("missing", true));

		assertEquals("", ArbSettingGame.getVersion());
		ArbSettingGame.setVersion("2.0");
		assertEquals("2.0", ArbSettingGame.getVersion());
		// Starts at 0, and each setIndexMoreGames adds one.
		assertEquals(0, ArbSettingGame.indexMoreGames());
		ArbSettingGame.setIndexMoreGames();
		ArbSettingGame.setIndexMoreGames();
		assertEquals(2, ArbSettingGame.indexMoreGames());
		// checkLoad stays false until save_version holds the value set next.
		assertFalse(ArbSettingGame.checkLoad());
		ArbSettingGame.setStr("save_version", "1.0.0.1");
		assertTrue(ArbSettingGame.checkLoad());
		// Reads 5 until a rating is stored.
		assertEquals(5, ArbSettingGame.getRating());
		ArbSettingGame.setRating(3);
		assertEquals(3, ArbSettingGame.getRating());
	}

	@Test
	public void bestScoreIsStoredOnlyWhenHigher() {
		db.ExecuteFile(R.raw.create);
		ArbGlobalGame.con = db;
		// Setting 120 and then 80 leaves 120 stored and copied into ArbGlobalGame.scoreBest.
		assertEquals(0, ArbSettingGame.getScoreBest());
		ArbGlobalGame.scoreLevel = 120;
		ArbSettingGame.setScoreBest();
		ArbGlobalGame.scoreLevel = 80;
		ArbSettingGame.setScoreBest();
		assertEquals(120, ArbSettingGame.getScoreBest());
		assertEquals(120, ArbGlobalGame.scoreBest);
	}

	// Robolectric keeps the databases in a temporary folder, not under Environment's /data, so
	// BackupDB, RestoreDB and ExampleDB make their folder but find no database file to copy
	@Test
	public void backupMakesItsFolderAndTheCopiesWork() throws Exception {
		// The folder is made even though the copy is logged as failed.
		db.BackupDB("game/");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "game/Backup").isDirectory());
		assertTrue(ArbSetting.Message.contains("Error ArbFile copyFile"));
		assertFalse(db.RestoreDB("game/"));
		// ExampleDB fails both with a raw id and with 0; one of these calls shows a toast, which
		// is checked by its exact text.
		assertFalse(db.ExampleDB(R.raw.create));
		assertFalse(db.ExampleDB(0));
		assertEquals("حدث خطأ في انشاء قاعدة البيانات", ShadowToast.getTextOfLatestToast());

		File backup = new File(Environment.getExternalStorageDirectory(), "game/Backup/test.db");
		// Copying the real database file works and keeps its length.
		assertTrue(ArbFile.copyFile(context.getDatabasePath("test.db"), backup, context));
		assertEquals(context.getDatabasePath("test.db").length(), backup.length());
		// copyFileStream overwrites the same file with just the two bytes that are read back
		// below.
		assertTrue(ArbFile.copyFileStream(new ByteArrayInputStream("GO".getBytes()), backup));
		assertEquals("GO", new String(Files.readAllBytes(backup.toPath())));
		// A source path under a plain file can't be opened, so copyFile gives false.
		assertFalse(ArbFile.copyFile(new File(backup, "none"), backup, context));
		assertTrue(ArbFile.getRawID(context, "create") == R.raw.create);
		// An unknown raw name gives 0.
		assertEquals(0, ArbFile.getRawID(context, "none"));
	}
}
