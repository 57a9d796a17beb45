// Stands in for the vending library's ExpansionUtils: reads the expansion files a licence response names.
package com.zallalio.vending.expansion;

import android.net.Uri;

/**
 * Reads licence responses.
 */
public final class ExpansionUtils {

	private ExpansionUtils() {
	}

	/**
	 * Reads the expansion files from signed licence data, whose extras follow the first ':' as
	 * "key=value" pairs joined by '&': FILE_NAME1 and FILE_SIZE1 for the main file, FILE_NAME2
	 * and FILE_SIZE2 for the patch.
	 *
	 * @return the files, main first; a slot with no name is null. Null when signedData is null
	 */
	public static XAPKFile[] parseXapkFiles(String signedData) {
		if (signedData == null) {
			return null;
		}
		final String[] names = new String[2];
		final long[] sizes = new long[2];
		final int colon = signedData.indexOf(':');
		if (colon >= 0) {
			for (final String pair : signedData.substring(colon + 1).split("&")) {
				final int eq = pair.indexOf('=');
				final String key = eq < 0 ? pair : pair.substring(0, eq);
				final String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
				for (int i = 0; i < names.length; i++) {
					if (key.equals("FILE_NAME" + (i + 1))) {
						names[i] = value;
					} else if (key.equals("FILE_SIZE" + (i + 1))) {
						sizes[i] = Long.parseLong(value);
					}
				}
			}
		}
		final XAPKFile[] files = new XAPKFile[names[1] != null ? 2 : names[0] != null ? 1 : 0];
		for (int i = 0; i < files.length; i++) {
			if (names[i] != null) {
				files[i] = new XAPKFile(names[i], sizes[i]);
			}
		}
		return files;
	}
}
