/*
 * Hides the activity's loading indicator when the view it is attached to is clicked.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ProgressDismissClickListener implements View.OnClickListener {

	final PreliminariesFragment owner;

	ProgressDismissClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.showLoading(false);
	}

}
