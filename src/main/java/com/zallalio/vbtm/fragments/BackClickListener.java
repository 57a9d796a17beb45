/*
 * Confirms leaving the shared tournaments screen despite unsaved changes, then runs the activity's
 * back handling.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final TournamentsFragment fragment;

	BackClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Set before going back so that isAlreadyClaimed skips the lose-changes prompt on this
		// back press.
		fragment.leaving = true;
		fragment.activity.onBackPressed();
	}
}
