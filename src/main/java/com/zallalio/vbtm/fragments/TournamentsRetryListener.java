/*
 * Resends the stored tournament query from the error dialog's positive button, first setting the
 * activity's selected index, the failed-attempt count, to zero.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class TournamentsRetryListener implements View.OnClickListener {
	
	final ProfileFragment fragment;
	
	TournamentsRetryListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.activity.setSelectedIndex(0);
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().retrieveTournament(fragment.tournament));
	}
	
}
