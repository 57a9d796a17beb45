package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.StorageUtils;
import com.zallalio.utils.fileprovider.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Click handler that writes the HTML as UTF-8 to exported.html in the export directory, then
 * shares it through a file-provider URI as text/html.
 */
class HtmlExportListener implements View.OnClickListener {

	final String html;
	final PreliminariesFragment2 owner;

	HtmlExportListener(PreliminariesFragment2 owner, String html) {
		this.owner = owner;
		this.html = html;
	}

	public void onClick(View v) {
		owner.activity.trackScreen("/Share/DoubleElimination/" + owner.activity.getTournament().getName());
		File exportedFile = new File(StorageUtils.getExportDirectory(owner.activity), "exported.html");
		Uri uri = FileProvider.getUriForFile(owner.activity.getPackageName() + ".fileprovider", exportedFile);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportedFile);
			fos.write(html.getBytes("UTF-8"));
		}
		catch (Exception ex) {
			owner.activity.setBusy(false);
			return;
		}
		finally {
			// If opening the stream failed, fos is null here, and the exception that raises is
			// swallowed along with any close error.
			try {
				fos.close();
			}
			catch (Exception ex) {
			}
		}
		owner.activity.shareFile(uri, "text/html");
		owner.activity.setBusy(false);
	}

}
