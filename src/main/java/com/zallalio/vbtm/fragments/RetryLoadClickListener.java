package com.zallalio.vbtm.fragments;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {

	final TournamentsFragment fragment;

	RetryLoadClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.activity.setRetryCount(0);
		fragment.activity.setConnecting(fragment.activity.getConnection().requestTournament(fragment.pendingTournament));
	}
}
