/*
 * Base activity that drives the game on top of the ad layer. onCreate publishes the activity in
 * ArbGlobalGame.act, opens the connection and settings, sets the game view and starts a chain of
 * one-shot ticks. The tick counter advances only while ArbGlobalGame.isStartDraw is false: tick 5
 * shows the splash and starts the ads, tick 25 calls reloadLanguage, and after tick 50 it hides
 * the splash and then shows the menu, which ends the chain. Back presses, exit, settings and the
 * store screens also go through here.
 */
package com.dalvevex.arbgameengine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbSecurity;

import java.util.Timer;
import java.util.TimerTask;

public class ArbActivityGame extends ArbActivityAdmob {
    /**
     * Set when the tick chain shows the menu; from then on onBackPressed needs two presses.
     */
    public boolean isDoubleClose = false;
	/**
	 * Ticks counted by StartTimer; nothing here resets it.
	 */
	private int timeStart = 0;
	
	/**
	 * Reads a dimension resource chosen by the device configuration; the cast truncates, so 0.4
	 * gives 0 and Normal, and 1.0 gives Tab.
	 */
	public void startTypeScreen(){
		int type = (int) getResources().getDimension(R.dimen.type_dimen);
		
		if(type == 0)
			ArbGlobalGame.typeScreen = ArbGlobalGame.TypeScreen.Normal; //phone
		else
			ArbGlobalGame.typeScreen = ArbGlobalGame.TypeScreen.Tab; //tab
	}
	
	public void startActivityGame(){
		setContentView(new ArbViewGame(ArbActivityGame.this));
		startTypeScreen();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set before anything else, because code here reaches the activity through it (closeAll
        // from onAdClosed, storeListStore).
        ArbGlobalGame.act = this;
        ArbGlobalGame.isDeveloper = ArbSecurity.isDeveloper(ArbActivityGame.this);
        
        for (int i = 0; i < ArbGlobalGame.heapedBitmap.length; i++)
           	ArbGlobalGame.heapedBitmap[i] = "";
        
        openConnection();

        ArbGlobalGame.typePage = ArbGlobalGame.TypePage.None;
        
        startActivityGame();
        
        StartTimer();
	}
	
	public void StartTimer(){
		StartTimer(ArbConstGame.timeStart);
	}
	
	/**
	 * Each call makes a new one-shot Timer. Its thread posts the body to a Handler bound to the
	 * calling thread, the UI thread when called from onCreate, and the body schedules the next
	 * tick. With a delay of d ms, startSetting runs after about 5·d ms of non-drawing ticks.
	 */
	public void StartTimer(final int time){
		final Handler handler = new Handler(); 
		Timer timerSplash = new Timer(); 
			
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() { 
					public void run() {
						try {
							if(ArbGlobalGame.isStartDraw)
								StartTimer(time);
							else{
								timeStart++;
								
								if(timeStart == 5)
									startSetting();
								else if(timeStart == 25)
									reloadLanguage();
								// If auto draw is off or the splash was never shown, neither
								// branch matches and the ticks go on.
								if(timeStart > 50){
									if(ArbGlobalGame.isAutoDraw && ArbGlobalGame.isShowSplash && !ArbGlobalGame.isHideSplash){
										ArbGlobalGame.mag.hideSplash();
									}else if(ArbGlobalGame.isAutoDraw && ArbGlobalGame.isShowSplash && ArbGlobalGame.isHideSplash){
											isDoubleClose = true;
											ArbGlobalGame.mag.showMenu();
											return;
									}
								}
									
								StartTimer(time);
							}
						} catch (Exception e) {
							ArbGlobalGame.Error("00:073" , e);
						}
					} 
				}); 
				// Each tick has its own timer; ending it here ends its thread
				timerSplash.cancel();
			}
		};

		// The delay is in milliseconds and the task runs once.
		timerSplash.schedule(tt, time);
	}
	
	/**
	 * A failure here is logged and onCreate carries on.
	 */
	public void openConnection(){
		try {
			ArbGlobalGame.OpenConnection();
			ArbSettingGame.startSetting();
			ArbSettingGame.setIndexMoreGames();
		} catch (Exception e) {
	        ArbGlobalGame.Error("00:053" , e);
		}
	}
	
	/**
	 * Runs at tick 5, so the ads start only after the splash page is drawn.
	 */
	public void startSetting(){
		try {
	        ArbGlobalGame.typePage = ArbGlobalGame.TypePage.Splash;
			ArbGlobalGame.mag.drawSplash();
			
			startAds();
			
		} catch (Exception e) {
	        ArbGlobalGame.Error("00:054" , e);
		}
	}

	
	/**
	 * For a developer build it shows the message and returns false, so no options menu opens;
	 * otherwise it returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isShow = true;
		if(ArbSecurity.isDeveloper(this)){
			showMessagePro();
			isShow = false;
		}
		return isShow;
	}
	
	public void showMessagePro(){
		if(ArbSecurity.isDeveloper(this)){
			new ArbMenuGame().showMessage();
		}
	}

	
	/**
	 * Empty hook, called once at tick 25.
	 */
	public void reloadLanguage(){
	}

	/**
	 * The manager decides: true lets the default back handling finish the activity.
	 */
	public boolean doubleClose(){
		return ArbGlobalGame.mag.doubleClose();
	}
	
	@Override
	public void startAds(){
		super.startAds();
	}

	
	@Override
	public void onResume() {
	    super.onResume();
	    ArbGlobalGame.surface.Resume();
	} 
	
	@Override
	public void onPause() {
        super.onPause();
        ArbGlobalGame.surface.Pause();
        ArbGlobalGame.mag.onPause();
    }

	
    private boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
    	if(isDoubleClose && !doubleBackToExitPressedOnce){
            this.doubleBackToExitPressedOnce = true;
            
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;                       
                }
            }, 2000);
    	}else{
        	if(doubleClose()) 
		        super.onBackPressed();
    	}
    }		

    /**
     * The process ends right after finish, so no later code of the app runs.
     */
    public void closeAll(){
    	super.finish();
    	System.exit(0);
    }
    
    public void option(){
    	runOnUiThread(new Runnable() {
			public void run() {
				try {
					new ArbSettingGame().menuSetting();
				} catch (Exception e) {
				    ArbGlobalGame.Error("00:055" , e);
				}
			}
		});
    }
  
    private boolean isGooglePLay = true;
    /**
     * Alternates on each call: the flag starts true, so the first call sets it false and opens the
     * dialog, the second opens the developer's store page, and so on. A developer type that
     * matches none of the four opens nothing.
     */
    public void store(){
    	isGooglePLay = !isGooglePLay;
    	
    	if(isGooglePLay){
			try {
				String Developer = "";
				
				if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.ObsaLia)
					Developer = "Studio.Alpha";
				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GoldenGames)
					Developer = "StudioBeta";
				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GamesGolden)
					Developer = "StudioGamma";
				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.MHM)
					Developer = "StudioDelta";
	
				if(!Developer.equals("")){
					Intent myIntent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://play.google.com/store/apps/developer?id=" + Developer));
					startActivity(myIntent);
				}
			} catch (Exception e) {
				   ArbGlobalGame.Error("00:098" , e);
			}
    	}else
    		storeListStore();
    }

    /**
     * The dialog's list is filled from a raw resource picked by developer type; a missing resource
     * (id 0) leaves the list empty but still shows the dialog. An unmatched developer type never
     * shows it.
     */
    public void storeListStore(){
    	try{
    		ArbGlobalGame.act.runOnUiThread(new Runnable() {
    			@SuppressLint("InlinedApi")
				public void run() {
    				final Dialog dialog;
    				dialog = new Dialog(ArbGlobalGame.act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    				dialog.setContentView(R.layout.arb_more_games);
    				dialog.setTitle("Top Games");
    				
    				Button buttonPlay = dialog.findViewById(R.id.buttonPlay);  
    				buttonPlay.setOnClickListener(new View.OnClickListener() {    
    					public void onClick(View v) {    
    						String Developer = "";
    						
    						if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.ObsaLia)
    							Developer = "Studio.Alpha";
    						else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GoldenGames)
    							Developer = "StudioBeta";
    						else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GamesGolden)
    							Developer = "StudioGamma";
    						else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.MHM)
    							Developer = "StudioDelta";

    						if(!Developer.equals("")){    							
    							Intent myIntent = new Intent(Intent.ACTION_VIEW, 
    									Uri.parse("https://play.google.com/store/apps/developer?id=" + Developer));
    							ArbGlobalGame.act.startActivity(myIntent);
    						}

    						dialog.dismiss();
    					}    
    				});    
    				Button buttonClose = dialog.findViewById(R.id.buttonClose);  
    				buttonClose.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {    
    						dialog.dismiss();
    					}    
    				});   
    				dialog.setCanceledOnTouchOutside(true);
    				
    				ListView listView = dialog.findViewById(R.id.listView);  
    				String file = "";

    				if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.ObsaLia)
    					file = "app_dream_golden";
    				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GoldenGames)
    					file = "app_golden_games";
    				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.GamesGolden)
    					file = "app_games_golden";
    				else if(ArbTypeGame.typeDeveloper == ArbTypeGame.TypeDeveloper.MHM)
    					file = "app_mhm";

    				if(!file.equals("")){
    					int id = ArbFile.getRawID(ArbGlobalGame.act, file);
    					if(id != 0)
    						listView.setAdapter(new ArbAdapterMoreGames(listView,id));
    					
    					dialog.show();
    				}
    			}
    		});
    	} catch (Exception e) {
    		ArbGlobalGame.Error("00:099" , e);
    	}
    }
	
}
