/*
 * Opens a tapped tournament: a locally stored copy opens at once through saveTournament, otherwise
 * the fragment records the position and shared record and starts a cancelable download whose
 * response reaches handleLoaded.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.Tournament;

class TournamentItemClickListener implements AdapterView.OnItemClickListener {

	final TournamentsFragment fragment;

	TournamentItemClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Tournament localTournament = fragment.adapter.getLocalTournament(position);
		if (localTournament == null) {
			// not stored locally yet: download it first
			fragment.selectedIndex = position;
			// pendingTournament and selectedIndex are read later by handleLoaded,
			// LoadTournamentTask and RetryLoadClickListener.
			fragment.pendingTournament = fragment.adapter.getTournament(position);
			fragment.activity.showCancelableLoading(fragment.activity.getConnection().getTournamentsData(fragment.pendingTournament));
		} else {
			fragment.saveTournament(localTournament, fragment.adapter.isEditable(position));
		}
	}
}
