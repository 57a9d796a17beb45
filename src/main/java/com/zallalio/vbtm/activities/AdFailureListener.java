/*
 * Ad listener tied to an activity; its failed-load callback is empty, so a failed ad load triggers
 * no action.
 */
package com.zallalio.vbtm.activities;

import com.google.android.gms.ads.AdListener;

class AdFailureListener extends AdListener {

	final BaseActivity activity;

	AdFailureListener( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad( int errorCode ) {

	}

}
