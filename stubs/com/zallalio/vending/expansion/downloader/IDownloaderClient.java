// Stands in for the vending library's IDownloaderClient: the screen side of an expansion download, and the download states.
package com.zallalio.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Receives the events of the download service.
 */
public interface IDownloaderClient {

	int STATE_IDLE = 1;
	int STATE_FETCHING_URL = 2;
	int STATE_CONNECTING = 3;
	int STATE_DOWNLOADING = 4;
	int STATE_COMPLETED = 5;
	int STATE_PAUSED_BY_REQUEST = 7;
	int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 9;
	int STATE_FAILED_FETCHING_URL = 16;
	int STATE_FAILED_CANCELED = 18;

	/**
	 * @param m the service's messenger, for DownloaderProxy.createProxy
	 */
	void onServiceConnected(Messenger m);

	/**
	 * @param newState one of the STATE_ numbers (1 to 19)
	 */
	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
