// Stands in for Google Mobile Ads' InterstitialAd: no ad ever loads, a load reports NO_FILL to the listener and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad. Ads are never served: loadAd ends in onAdFailedToLoad on the main thread and
 * isLoaded stays false.
 */
public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;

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
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/**
	 * @return false, as no ad is ever loaded
	 */
	public boolean isLoaded() {
		return false;
	}

	/**
	 * Shows the loaded ad; as none is ever loaded, it only logs.
	 */
	public void show() {
		Log.w("InterstitialAd", "The interstitial has not loaded.");
	}
}
