/*
 * Hides the loading indicator that ExportTask turned on once the export preview dialog is
 * dismissed, whatever closed it.
 */
package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class ExportDialogDismissListener implements DialogInterface.OnDismissListener {

	final ExportTask task;

	ExportDialogDismissListener(ExportTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		task.owner.activity.showLoading(false);
	}

}
