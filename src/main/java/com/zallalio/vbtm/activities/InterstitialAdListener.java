/*
 * Shows the interstitial as soon as it loads; when it closes, clears the pending flag and starts
 * loading the next one.
 */
package com.zallalio.vbtm.activities;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

	final BaseActivity activity;

	InterstitialAdListener( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {

		activity.showInterstitialIfReady();
	}

	@Override
	public void onAdClosed() {

		activity.resetAdPending();

		activity.loadInterstitialAd();
	}

}
