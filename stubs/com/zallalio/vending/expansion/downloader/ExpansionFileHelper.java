// Stands in for the vending library's ExpansionFileHelper: where expansion files live, and the texts of the download screen.
package com.zallalio.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Expansion file paths and the texts shown while downloading.
 */
public final class ExpansionFileHelper {

	private static final String[] STATE_TEXTS = {
			"Unknown",
			"Waiting for download to start",
			"Looking for resources to download",
			"Connecting to the download server",
			"Downloading resources",
			"Download finished",
			"Download paused because no network is available",
			"Download paused",
			"Download paused because wifi is disabled",
			"Download paused: the mobile network needs your approval",
			"Download paused because wifi is disabled",
			"Download paused: waiting for wifi",
			"Download paused while roaming",
			"Download paused: the network could not be set up",
			"Download paused because the storage is unavailable",
			"Download failed: the application is not licensed",
			"Download failed: the resources could not be found",
			"Download failed: the storage is full",
			"Download cancelled",
			"Download failed"
	};

	private ExpansionFileHelper() {
	}

	/**
	 * @param state one of the IDownloaderClient STATE_ numbers
	 */
	public static String getStateText(int state) {
		return STATE_TEXTS[state > 0 && state < STATE_TEXTS.length ? state : 0];
	}

	/**
	 * @param speed KB/s
	 */
	public static String formatSpeed(float speed) {
		return String.format(Locale.getDefault(), "%.2f", speed);
	}

	/**
	 * @param timeRemaining milliseconds
	 * @return "h:mm:ss", or "m:ss" under an hour
	 */
	public static String formatTimeRemaining(long timeRemaining) {
		final long seconds = timeRemaining / 1000;
		return seconds >= 3600
				? String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * @return the two byte counts in MB, as "1.50MB/12.00MB"
	 */
	public static String formatFraction(long progress, long total) {
		return String.format(Locale.getDefault(), "%.2fMB/%.2fMB", progress / 1048576f, total / 1048576f);
	}

	/**
	 * @return the path of the expansion file in the app's obb folder, Android/obb/(package) on
	 *         the shared storage
	 */
	public static String getFilePath(Context context, String fileName) {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + context.getPackageName() + "/" + fileName).getPath();
	}

	/**
	 * @param deleteFileOnMismatch whether a file of another size is deleted
	 * @return whether the file exists with the given size
	 */
	public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		final File file = new File(getFilePath(context, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
