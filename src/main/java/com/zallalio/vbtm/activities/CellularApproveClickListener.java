/*
 * Once the downloader service is connected, a click sets its download flags to 1, resumes the
 * download and hides the approval view.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

class CellularApproveClickListener implements View.OnClickListener {

	final XAPKDownloaderActivity activity;

	CellularApproveClickListener( XAPKDownloaderActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {

		// A click before the service connects does nothing.
		if( activity.downloaderService != null ) {

			activity.downloaderService.setDownloadFlags( 1 );
			activity.downloaderService.continueDownload();

			activity.approveCellular.setVisibility( View.GONE );
		}

	}

}
