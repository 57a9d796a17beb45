package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.dialog.PreviewDialog;

import java.util.List;

/**
 * Background task that builds export views for the fragment and shows them in a preview.
 * onPreExecute shows the busy indicator and logs a screen, doInBackground calls createExportViews
 * off the UI thread, and onPostExecute opens a PreviewDialog wired to dismiss, cancel and share
 * listeners.
 */
class ExportTask2 extends AsyncTask<Void, Void, List<View>> {

	final PreliminariesFragment2 owner;

	ExportTask2(PreliminariesFragment2 owner) {
		this.owner = owner;
	}

	@Override
	protected List<View> doInBackground(Void... params) {
		return loadViews(params);
	}

	protected void onPostExecute(List<View> views) {
		showExportDialog(views);
	}

	@Override
	protected void onPreExecute() {
		owner.activity.setBusy(true);
		owner.activity.trackScreen("/Export/DoubleElimination/" + owner.activity.getTournament().getName());
	}

	protected List<View> loadViews(Void... params) {
		return owner.createExportViews();
	}

	protected void showExportDialog(List<View> views) {
		if (views == null) {
			// No dialog opens on null views, so the busy indicator is cleared here instead of by
			// the dismiss listener.
			owner.activity.setBusy(false);
			ToastUtils.showToast(owner.activity, R.string.export_error);
		} else {
				PreviewDialog la = new PreviewDialog(owner.activity, views);
				la.setOnDismissListener(new ExportDismissListener(this));
				la.setCancelListener(new ExportCancelListener(this));
				la.setShareListener(new ShareListener(this, views));
				la.show();
		}
	}

}
