package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

/**
 * Hides the activity's loading indicator whenever the export preview closes.
 */
class ExportDismissListener implements DialogInterface.OnDismissListener {

	final ExportTask2 owner;

	ExportDismissListener(ExportTask2 owner) {
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialog) {
		owner.owner.activity.setBusy(false);
	}

}
