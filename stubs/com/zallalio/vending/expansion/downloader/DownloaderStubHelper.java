// Stands in for the vending library's DownloaderStubHelper: makes the client stub and starts the download service.
package com.zallalio.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starts expansion downloads.
 */
public final class DownloaderStubHelper {

	/** requestStartDownload: the files are there, nothing to do. */
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	/** requestStartDownload: the service has been started. */
	public static final int DOWNLOAD_REQUIRED = 2;

	private DownloaderStubHelper() {
	}

	public static DownloaderClientStub createStub(IDownloaderClient client, Class<?> serviceClass) {
		return new DownloaderClientStub(client, serviceClass);
	}

	/**
	 * Starts the download service. Which files it fetches it learns from the client, through
	 * IDownloaderService.setXapkFiles.
	 *
	 * @param notificationIntent reopens the download screen; the service posts no notification, so
	 *            it is not kept
	 * @param start whether the download may start
	 * @return DOWNLOAD_REQUIRED once the service is started, NO_DOWNLOAD_REQUIRED when start is false
	 * @throws PackageManager.NameNotFoundException when the manifest does not declare the service
	 */
	public static int requestStartDownload(Context context, PendingIntent notificationIntent,
			Class<?> serviceClass, boolean start) throws PackageManager.NameNotFoundException {
		context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass), 0);
		if (!start) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}
}
