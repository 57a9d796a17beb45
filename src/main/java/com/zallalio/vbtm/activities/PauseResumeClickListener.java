/*
 * Switches the download between paused and running through the downloader service, then flips the
 * activity's paused state to match; clicks before the service connects do nothing.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

class PauseResumeClickListener implements View.OnClickListener {

	final XAPKDownloaderActivity activity;

	PauseResumeClickListener( XAPKDownloaderActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View view ) {

		if( activity.downloaderService != null ) {

			if( activity.paused ) {

				activity.downloaderService.continueDownload();
			}
			else {

				activity.downloaderService.pauseDownload();
			}

			activity.setPaused( !activity.paused );
		}
	}
}
