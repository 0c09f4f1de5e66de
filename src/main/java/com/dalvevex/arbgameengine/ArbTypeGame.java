/*
 * Holds the game engine's static configuration: enums for screen, keyboard, ad placement and
 * developer type, score and time thresholds, and feature switches. startSetting runs adsTest,
 * which swaps in the ad unit IDs marked for testing when ArbSecurity reports the activity as a
 * developer's.
 */
package com.dalvevex.arbgameengine;

import android.graphics.Color;

import com.dalvevex.arbstandard.ArbSecurity;

public class ArbTypeGame {
	public static enum ScreenType {
		None, Horizontal, Vertical
	}

	public static enum TypeKeyboard {
		None, MouseAB, TouchRepeat, TouchMove
	}

	public static enum WayAdmob {
		Top, Bottom, Left, Right
	}

	public static enum TypeAdmob {
		None, AutoHide, AlwaysShow, AlwaysPlaces
	}

	public static enum TypeDeveloper {
		None, GoldenGames, GamesGolden, ObsaLia, MHM
	}

	/**
	 * The thresholds pair up by suffix, score2 with time2 and score3 with time3, and all of them
	 * start at 0.
	 */
	public static class TypeScoreLevel {
		public int score2 = 0;
		public int time2 = 0;

		public int score3 = 0;
		public int time3 = 0;
	}

	public static String pathFile = "";
	public static String adsID = "";
	public static String adsInterstitialID = "";

	/**
	 * These use the same 2 and 3 suffixes as TypeScoreLevel, and level 3 asks for more score (4000
	 * against 2500) in less time (250 against 500).
	 */
	public static int scoreLevel3 = 4000;
	public static int scoreLevel2 = 2500;
	public static int timeLevel3 = 250;
	public static int timeLevel2 = 500;
	public static int loadCharacter = 2;
	public static int levelBackground = Color.BLACK;
	public static int pageCountlevel = 5;

	public static ScreenType screenType = ScreenType.None;
	public static TypeKeyboard typeKeyboard = TypeKeyboard.None;
	public static TypeAdmob typeAdmob = TypeAdmob.AlwaysPlaces;
	public static WayAdmob wayAdmob = WayAdmob.Top;
	/**
	 * This stays null until something assigns it.
	 */
	public static TypeScoreLevel[] scoreLevel;
	public static TypeDeveloper typeDeveloper = TypeDeveloper.None;
	public static boolean isAutoMoreApp = true;
	public static boolean isInfoScore = false;
	public static boolean isLoadSD = false;
	public static boolean isMenuPlay2 = false;
	public static boolean isLevel1 = true;
	public static boolean isLevel2 = true;
	public static boolean isImageLevel = false;
	public static boolean isLevelThread = true;
	public static boolean isNumLevel = false;
	public static boolean isLoadWait = false;
	public static boolean isThreadSleep = false;
	public static boolean isThreadSound = false;
	public static boolean isAnimaButMenu = true;
	public static boolean isWinLevel = true;
	public static boolean isLoadAsset = false;
	public static boolean isSmartAds = true;

	public static void startSetting(ArbActivityGame activity) {

		adsTest(activity);

	}

	public static boolean adsTest(ArbActivityGame activity) {
		// This returns true only when the test IDs were set; otherwise adsID and adsInterstitialID
		// keep whatever they held, which is empty by default.
		boolean isTest = false;
		if (ArbSecurity.isDeveloper(activity)) {
			adsID = "ca-app-pub-3940256099942544/6300978111"; // for testing
			adsInterstitialID = "ca-app-pub-3940256099942544/1033173712"; // for
																			// testing
			isTest = true;
		}
		return isTest;
	}

}
