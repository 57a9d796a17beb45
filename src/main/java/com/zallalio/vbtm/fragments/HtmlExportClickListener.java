/*
 * Writes the HTML export to a file and hands its content URI to the activity's share flow when the
 * button is pressed.
 */
package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.StorageUtils;
import com.zallalio.utils.fileprovider.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

class HtmlExportClickListener implements View.OnClickListener {

	final PreliminariesFragment owner;
	final String html;

	HtmlExportClickListener(PreliminariesFragment owner, String html) {
		this.owner = owner;
		this.html = html;
	}

	@Override
	public void onClick(View v) {
		owner.activity.trackScreen("/Share/Preliminaries/" + owner.activity.getTournament().getName());
		// The fixed file name means each export overwrites the previous one, since
		// FileOutputStream truncates an existing file on opening.
		File htmlFile = new File(StorageUtils.getExportDirectory(owner.activity), "exported.html");
		// The content URI uses the package name plus ".fileprovider" as authority; it only names
		// the file, so it can be built before the write.
		Uri htmlUri = FileProvider.getUriForFile(owner.activity.getPackageName() + ".fileprovider", htmlFile);

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(htmlFile);
			// The text is written as UTF-8 bytes; any failure, including opening the stream, hides
			// the loading indicator and ends the click.
			outputStream.write(html.getBytes("UTF-8"));
		} catch (Exception x) {
			owner.activity.showLoading(false);
			return;
		} finally {
			// Close failures are caught and ignored, so they never stop the share that follows.
			try {
				outputStream.close();
			} catch (Exception x) {
			}
		}

		// Shared only when the write above succeeded; a failed write returns before this point.
		owner.activity.shareFile(htmlUri, "text/html");
		owner.activity.showLoading(false);
	}

}
