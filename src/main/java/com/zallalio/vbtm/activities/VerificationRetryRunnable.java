package com.zallalio.vbtm.activities;

/**
 * Counts one more attempt and checks again, or shows the retry dialog after three attempts.
 */
class VerificationRetryRunnable implements Runnable {

	final VerificationCallback callback;
	
	VerificationRetryRunnable( VerificationCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {

		callback.activity.setSelectedIndex( callback.activity.getSelectedIndex()+1 );
		// The selected index doubles as the attempt counter: at 1 and 2 the check runs again, and
		// on reaching 3 the retry dialog is shown instead.
		if( callback.activity.getSelectedIndex() < 3 ) {
			
			callback.activity.checkLicense( false );
		}
		else if( !callback.activity.isFinishing() && !callback.activity.retryDialog.isShowing() ) {

			callback.activity.showCancelableLoading( false );
			callback.activity.retryDialog.show();				
		}

	}

}
