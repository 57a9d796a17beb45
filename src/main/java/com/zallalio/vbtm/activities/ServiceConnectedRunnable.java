/*
 * Wraps the service's messenger in a proxy stored on the activity, then registers the activity's
 * client messenger through it. Once downloaderService is set, the download buttons start acting.
 */
package com.zallalio.vbtm.activities;

import android.os.Messenger;

import com.zallalio.vending.expansion.downloader.DownloaderProxy;

class ServiceConnectedRunnable implements Runnable {

	final XAPKDownloaderActivity activity;
	final Messenger messenger;

	ServiceConnectedRunnable( XAPKDownloaderActivity activity, Messenger messenger ) {

		this.activity = activity;
		this.messenger = messenger;
	}

	@Override
	public void run() {

		activity.downloaderService = DownloaderProxy.createProxy( messenger );
		activity.downloaderService.registerClient( activity.downloaderClient.getMessenger() );
	}

}
