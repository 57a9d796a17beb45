/*
 * Hides the loading indicator when the export preview's cancel button is pressed; the task is held
 * only to reach its owner.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ExportCancelClickListener implements View.OnClickListener {

	final ExportTask task;

	ExportCancelClickListener(ExportTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.owner.activity.showLoading(false);
	}

}
