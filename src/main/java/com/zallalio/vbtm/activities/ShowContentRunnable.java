package com.zallalio.vbtm.activities;

/**
 * Lets the loading countdown run on again and shows the content: the first fragment, or a reload of
 * it when it is already shown.
 */
class ShowContentRunnable implements Runnable {

	final GenericActivity activity;

	ShowContentRunnable( GenericActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		activity.setStopped( false );

		activity.restoreRunnable.run();
	}

}
