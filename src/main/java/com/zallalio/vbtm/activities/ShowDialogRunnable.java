/*
 * Hides the cancelable loading and shows the activity's warnDialog, unless it is finishing or that
 * dialog already shows.
 */
package com.zallalio.vbtm.activities;

class ShowDialogRunnable implements Runnable {
	final VerificationCallback owner;

	ShowDialogRunnable(final VerificationCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.activity.isFinishing() && !owner.activity.warnDialog.isShowing()) {
			owner.activity.showCancelableLoading(false);
			owner.activity.warnDialog.show();
		}
	}
}
