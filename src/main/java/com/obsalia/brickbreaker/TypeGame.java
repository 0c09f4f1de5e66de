/*
 * Fills the engine's static settings for this game: an always-shown banner at the top, ad ids,
 * file path and developer type chosen by package name, then play and scoring values. It must run
 * before ArbActivityGame.onCreate, as Main does, because the ticks started there read these ids.
 */
package com.obsalia.brickbreaker;

import android.graphics.Color;

import com.dalvevex.arbgameengine.ArbActivityGame;
import com.dalvevex.arbgameengine.ArbTypeGame;

public class TypeGame extends ArbTypeGame{
	public static void startSetting(ArbActivityGame act){
		String Package = act.getPackageName();
		
		typeAdmob = TypeAdmob.AlwaysShow; // None  =  Inactive	
		wayAdmob = WayAdmob.Top ;	

		// A package matching none of the four leaves the ids, path and developer type as they were
		// before this call.
		if(Package.equals("com.gamegolden.brickbreaker")){
			adsID = "YOUR_ADMOB_BANNER_ID_1";
			adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_1";
			pathFile = "BrickBreaker";
			typeDeveloper = TypeDeveloper.GamesGolden;
		}else if(Package.equals("com.obsalia.brickbreaker")){
			adsID = "YOUR_ADMOB_BANNER_ID_1";
			adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_1";
			pathFile = "BrickBreaker";
			typeDeveloper = TypeDeveloper.ObsaLia;
		}else if(Package.equals("com.goldengames.bricksbreaking")){
			adsID = "YOUR_ADMOB_BANNER_ID_2";
			adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_2";
			pathFile = "BricksBreaking";
			typeDeveloper = TypeDeveloper.GoldenGames;
		}else if(Package.equals("com.obsalia.bricksbreaking")){
			adsID = "YOUR_ADMOB_BANNER_ID_2";
			adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_2";
			pathFile = "BricksBreaking";
			typeDeveloper = TypeDeveloper.ObsaLia;
		}
	
		pageCountlevel = 5;
		Global.refreshRate = 100;
		typeKeyboard = TypeKeyboard.TouchMove;
		isInfoScore = false;
		isLevelThread = true;
		levelBackground = Color.BLACK;
		isMenuPlay2 = true;
		screenType = ScreenType.Vertical;
		
		loadCharacter = 3;
		Const.lifePlayerCount = 5;
		
		scoreLevel3 = 2500;
		scoreLevel2 = 2000;
		timeLevel3 = 5000;
		timeLevel2 = 4000;
		// On a developer's build the ad ids become the test ones
		ArbTypeGame.startSetting(act);
	}

}
