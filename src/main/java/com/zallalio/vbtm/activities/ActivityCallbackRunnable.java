package com.zallalio.vbtm.activities;

/**
 * Defers the activity's checkPlayServices to whoever runs this.
 */
class ActivityCallbackRunnable implements Runnable {

	final BaseActivity activity;

	ActivityCallbackRunnable( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		activity.checkPlayServices();
	}

}
