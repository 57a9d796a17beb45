/*
 * Retry button of the error dialog after repeated upload failures: resets the attempt counter used
 * by handleUpdated to zero and sends the pending update again.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class RetryUpdateClickListener implements View.OnClickListener {

	final TournamentsFragment fragment;

	RetryUpdateClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.activity.setSelectedIndex(0);
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().updateTournament(fragment.updatingTournament));
	}
}
