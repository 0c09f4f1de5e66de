/*
 * Runs the ads for the game activity: a Google Mobile Ads banner in a window of its own over the
 * game, and an interstitial ad. startAds builds both from the ids in ArbTypeGame. The banner
 * window is added hidden and shows only once it has loaded (isLoadAdmob) and someone has asked for
 * it (isVisibilityAdmob), whichever of the two happens last. Each closed interstitial loads the
 * next one, unless closeGames has set isCloseAds, in which case closing the ad ends the app
 * through ArbGlobalGame.act.closeAll. The lifecycle overrides pass resume, pause and destroy on to
 * the banner and remove its window.
 */
package com.dalvevex.arbgameengine;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ArbActivityAdmob extends Activity {
	/**
	 * Visibility asked for by callers, kept apart from the real view state so that onAdLoaded can
	 * apply it later.
	 */
	public boolean isVisibilityAdmob = false;
	/**
	 * Set once, on the first banner load; until then getHeightAds reports 0.
	 */
	private boolean isLoadAdmob = false;
	private boolean isCloseAds = false;
	/**
	 * Cleared when each load starts or fails and set on success; showAdmobInterstitial needs it
	 * together with the SDK's isLoaded.
	 */
	private boolean isLoadedInterstitial = false;
		
    /**
     * Does nothing before startAdmob has made the banner (adView null) or when the request matches
     * the current flag. The view change goes through runOnUiThread, so any thread may call this.
     */
    public void setVisibilityAds(final boolean isView){
    	if(isVisibilityAdmob != isView && adView != null)
    	{
		   	isVisibilityAdmob = isView;
			
		    runOnUiThread(new Runnable() {
				public void run() {
					try {
						if(isView){
							// A banner that has not loaded stays hidden even when asked to show,
							// while the flag records the request for onAdLoaded.
							if(isLoadAdmob){
								ArbGlobalGame.AddProcessor("**********Admob: ", "true");
								adView.setVisibility(View.VISIBLE);
							}
						}else{
							adView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						ArbGlobalGame.Error("00:056", e);
					}
				}
			});
    	}
    }
	
	/**
	 * Before the first load this is 0; after it, the view's measured pixel height, which is also 0
	 * until layout has run.
	 */
	public int getHeightAds(){
		if(!isLoadAdmob || adView == null) return 0;
		else return adView.getHeight(); 
	}
	
	/**
	 * Switches the global ad mode to AutoHide when the given height cannot hold the banner.
	 * Example: height 40 with a 50-pixel banner gives AutoHide; with no banner loaded the bound is
	 * 0, so no non-negative height switches it.
	 */
	public void checkHeightAds(int height){
		if (height < getHeightAds()) {
			ArbTypeGame.typeAdmob = ArbTypeGame.TypeAdmob.AutoHide;
       }
	}
	
	/**
	 * Banner first, then interstitial; each one returns early when its id is empty.
	 */
	public void startAds(){
    	startAdmob(ArbTypeGame.adsID);
    	startAdmobInterstitial(ArbTypeGame.adsInterstitialID);
	}
   
	private AdView adView;
	public void startAdmob(String adUnitID){
	   if(adUnitID.equals("")){ return;	}
	   if(ArbTypeGame.typeAdmob != ArbTypeGame.TypeAdmob.None){
		   try {
			   if(ArbTypeGame.typeAdmob != ArbTypeGame.TypeAdmob.None)  
			   {
				   WindowManager.LayoutParams params = new WindowManager.LayoutParams();			    

				   // If wayAdmob matches none of the four sides, gravity keeps its default.
				   if(ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Top){
					   params.gravity = Gravity.TOP;
				   }else if(ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Bottom){
					   params.gravity = Gravity.BOTTOM;
				   }else if(ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Left){
					   params.gravity = Gravity.LEFT;
				   }else if(ArbTypeGame.wayAdmob == ArbTypeGame.WayAdmob.Right){
					   params.gravity = Gravity.RIGHT;
				   }
			  	  	params.x = 0;
			  	  	params.y = 0;
			  	  	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			  		// Full width goes with SMART_BANNER below and wrap content with BANNER, so
			  		// both branches must change together.
			  		if(ArbTypeGame.isSmartAds)
			  			params.width = WindowManager.LayoutParams.FILL_PARENT;
			  		else
			  			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					
			  	  	// The window takes no focus, and touches outside it reach the game window
			  	  	// behind, so the banner does not take the game's input.
			  	  	params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			  	  			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
			  	  			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
			  	  			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					
			  	  	params.format = PixelFormat.TRANSLUCENT;
			  	  	params.windowAnimations = 0;
	
			  	  	adView = new AdView(this);
			  		
			  		if(ArbTypeGame.isSmartAds)
			  			adView.setAdSize(AdSize.SMART_BANNER);
			  		else
			  			adView.setAdSize(AdSize.BANNER);
			  		
			  		adView.setAdUnitId(adUnitID);
			   	
			   	AdRequest adRequest = new AdRequest.Builder()
				           .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				           .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				           .build();
				           
			   	adView.loadAd(adRequest);
			  		
			  	// Only the first load acts; later banner refreshes leave visibility alone.
			  	adView.setAdListener(new AdListener() {
						@Override
					    public void onAdLoaded() {
							if(!isLoadAdmob){
								isLoadAdmob = true;
								ArbGlobalGame.AddProcessor("*****isLoadAdmob: ","true");
								if(isVisibilityAdmob)
									adView.setVisibility(View.VISIBLE);
							}
						}
				});
			   	
			   	
			  	// The window is added first and hidden at once; it shows once onAdLoaded has come
			  	// and setVisibilityAds asked for it.
			  	getWindowManager().addView(adView, params);
	
			  	adView.setVisibility(View.GONE);
			   }
		   } catch (Exception e) {
				ArbGlobalGame.Error("00:095" , e);
		   }
		}
	}

    /**
     * isCloseAds is read only when the ad is later closed, so setting it after the show request
     * still sends that close to closeAll. With no interstitial ready, showAdmobDialog(true) closes
     * the app at once.
     */
    public void closeGames(){
		showAdmobDialog(true);		
		isCloseAds=true;
    }
	
    private InterstitialAd interstitialAd;
    /**
     * Returns without creating the ad when either the global id or the argument is empty;
     * showAdmobDialog checks the same global id before using interstitialAd.
     */
    private void startAdmobInterstitial(String adUnitID){
        if(ArbTypeGame.adsInterstitialID.equals("") || adUnitID.equals("")){ return;	}
        try {
        	interstitialAd = new InterstitialAd(this);
        	interstitialAd.setAdUnitId(adUnitID);
        	
        	interstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					isLoadedInterstitial = true;
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					isLoadedInterstitial = false;
	                String message = String.format("onAdFailedToLoad (%s)",getErrorReason(errorCode));
	   				ArbGlobalGame.AddProcessor("Failed Admob:",message);
				}
				@Override
				public void onAdClosed(){
					if(isCloseAds){
						ArbGlobalGame.act.closeAll();
					}else {
						loadInterstitial();
					}
				}
        	});
        	loadInterstitial();
			
         } catch (Exception e) {
        	ArbGlobalGame.Error("00:093", e);
        }
    }

    /**
     * Maps the four SDK error codes to text. Any other code gives an empty string, so the log
     * reads "onAdFailedToLoad ()".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

	/**
	 * The flag is cleared before the request so that a closed ad cannot be shown again while the
	 * next one loads.
	 */
	private void loadInterstitial() {
		isLoadedInterstitial = false;
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

    /**
     * Shows the ad only when both the SDK and the flag say it is loaded. An exit request without a
     * ready ad closes the app straight away instead of waiting. Returns whether the ad was shown.
     */
    private boolean showAdmobInterstitial(boolean isExit){
    	boolean isShow = false;
     if(!ArbTypeGame.adsInterstitialID.equals("")){
            if (interstitialAd.isLoaded() && isLoadedInterstitial){
            	interstitialAd.show();
            	isShow = true;
            }else if(isExit) {
                ArbGlobalGame.act.closeAll();
            }
     }		
     return isShow;
    }

	
    public void showAdmobDialog(){
    	showAdmobDialog(false);
    }
	public void showAdmobDialog(final boolean isExit) {
        runOnUiThread(new Runnable() {
            public void run() {
                try { 
                    if(!ArbTypeGame.adsInterstitialID.equals("")){
                    	showAdmobInterstitial(isExit);
                    }else if(isExit) {
                        ArbGlobalGame.act.closeAll();
                    }
                } catch (Exception e) {
                    ArbGlobalGame.Error("00:041", e);
                }
            }
        });
	}

	@Override
	public void onResume() {
	    super.onResume();
		if (adView != null) 
		    adView.resume();
	}


	@Override
	public void onPause() {
		if (adView != null) 
		    adView.pause();
		super.onPause();
	}

	/**
	 * The ad is destroyed first, then its window is removed while still attached, so the activity
	 * does not end with a window added through its WindowManager.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) 
		    adView.destroy();
		if (adView != null && adView.getParent() != null)
		    getWindowManager().removeView(adView);
		super.onDestroy();
	}

}
