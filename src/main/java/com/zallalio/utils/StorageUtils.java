package com.zallalio.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's directories. Each is created if missing.
 */
public class StorageUtils {

	/**
	 * Exported images and pages, shared through the file provider.
	 */
	public static File getExportDirectory(Context context) {
		return makeDirectory(new File(context.getCacheDir(), "export"));
	}

	/**
	 * Downloaded and saved logos.
	 */
	public static File getImageCacheDir(Context context) {
		return makeDirectory(new File(context.getCacheDir(), "images"));
	}

	private static File makeDirectory(File directory) {
		directory.mkdirs();
		return directory;
	}

}
