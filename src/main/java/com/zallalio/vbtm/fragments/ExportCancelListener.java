package com.zallalio.vbtm.fragments;

import android.view.View;

/**
 * Cancel button of the export preview; it only hides the loading indicator.
 */
class ExportCancelListener implements View.OnClickListener {

	final ExportTask2 owner;

	ExportCancelListener(ExportTask2 owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.owner.activity.setBusy(false);
	}

}
