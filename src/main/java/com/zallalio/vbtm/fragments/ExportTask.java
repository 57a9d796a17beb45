/*
 * Builds the preliminaries export pages off the UI thread and shows them in a preview dialog.
 * onPreExecute turns on the loading indicator and records the screen, and doInBackground calls the
 * owner's createExportPages through loadViews. onPostExecute, back on the UI thread, either
 * reports an error or opens the dialog, whose dismiss, cancel and share listeners each turn the
 * indicator off again.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.dialog.PreviewDialog;

import java.util.List;

class ExportTask extends AsyncTask<Void, View, List<View>> {

	final PreliminariesFragment owner;

	ExportTask(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		owner.activity.showLoading(true);
		owner.activity.trackScreen("/Export/Preliminaries/" + owner.activity.getTournament().getName());
	}

	@Override
	protected List<View> doInBackground(Void... params) {
		return loadViews(params);
	}

	protected List<View> loadViews(Void... params) {
		return owner.createExportPages();
	}

	@Override
	protected void onPostExecute(List<View> views) {
		showExportDialog(views);
	}

	protected void showExportDialog(List<View> views) {
		// A null page list means the export failed; the indicator is turned off here because no
		// dialog will do it.
		if (views == null) {
			owner.activity.showLoading(false);
			ToastUtils.showToast(owner.activity, R.string.export_error);
		} else {
			PreviewDialog exportDialog = new PreviewDialog(owner.activity, views);
			exportDialog.setOnDismissListener(new ExportDialogDismissListener(this));
			exportDialog.setCancelListener(new ExportCancelClickListener(this));
			exportDialog.setShareListener(new ShareImagesClickListener(this, views));
			exportDialog.show();
		}
	}

}
