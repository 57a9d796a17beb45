// Stands in for Google Mobile Ads' AdListener: the callbacks an ad reports to; each does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad. Subclasses override the events they handle.
 */
public abstract class AdListener {

	/** Called when an ad has loaded. */
	public void onAdLoaded() {
	}

	/** Called when a shown ad is closed. */
	public void onAdClosed() {
	}

	/**
	 * Called when an ad request failed.
	 *
	 * @param errorCode one of the AdRequest error codes
	 */
	public void onAdFailedToLoad(int errorCode) {
	}
}
