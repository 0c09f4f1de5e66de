// Stand-in for the AdMob SDK, an ad service that is not rebuilt here: loadAd reports onAdLoaded
// later, on the main thread, and show() reports onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId = "";
	private AdListener adListener;
	private boolean isLoaded = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				isLoaded = !adUnitId.equals("");
				if (adListener == null)
					return;
				if (isLoaded)
					adListener.onAdLoaded();
				else
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void show() {
		// Reports onAdClosed even when nothing loaded, unlike AdMob.
		isLoaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (adListener != null)
					adListener.onAdClosed();
			}
		});
	}
}
