/*
 * Click handler for the cancel button on the download screen.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final XAPKDownloaderActivity activity;

	CancelClickListener( XAPKDownloaderActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View view ) {

		// With a connected downloader service, the download is aborted and both buttons are
		// disabled against repeat clicks; before the service connects there is nothing to abort,
		// so the activity finishes with failure.
		if( activity.downloaderService != null ) {

			activity.downloaderService.abortDownload();

			activity.pauseButton.setEnabled( false );
			activity.cancelButton.setEnabled( false );
		}
		else {
			
			activity.finishWithFailure();
		}
	}
}
