// Stands in for the vending library's IDownloaderService: the commands a screen gives the download service.
package com.zallalio.vending.expansion.downloader;

import android.os.Messenger;

import com.zallalio.vending.expansion.XAPKFile;

/**
 * Commands for the download service.
 */
public interface IDownloaderService {

	/** Flag allowing the download over a mobile network. */
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	/**
	 * @param clientMessenger where the service sends states and progress
	 */
	void registerClient(Messenger clientMessenger);

	void setDownloadFlags(int flags);

	void continueDownload();

	void pauseDownload();

	void abortDownload();

	/** Tells the service which files to download. */
	void setXapkFiles(XAPKFile[] files);
}
