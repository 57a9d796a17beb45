/*
 * Retry button of the error dialog after repeated download failures: resets the attempt counter
 * used by handleLoaded to zero and requests the pending tournament's data again.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {

	final TournamentsFragment fragment;

	RetryLoadClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.activity.setSelectedIndex(0);
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().getTournamentsData(fragment.pendingTournament));
	}
}
