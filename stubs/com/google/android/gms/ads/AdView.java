// Stands in for Google Mobile Ads' AdView: a banner view where no ad ever loads; each load reports NO_FILL to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view. Ads are never served, so a load always ends in onAdFailedToLoad on the main
 * thread and the view stays empty.
 */
public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Requests an ad; the listener hears of the failure once the main thread gets to it.
	 */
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

	/** Nothing is shown, so there is nothing to pause. */
	public void pause() {
	}

	/** Nothing is shown, so there is nothing to resume. */
	public void resume() {
	}

	/**
	 * Drops the listener and any failure report not yet delivered.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}
