package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class TournamentsItemClickListener implements OnItemClickListener {
	
	final TournamentsFragment2 fragment;
	
	TournamentsItemClickListener(TournamentsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Ignore the tap when the fragment cannot be claimed, so quick repeated taps cannot open
		// two tournaments.
		if (!fragment.tryClaim()) return;
		
		final Tournament copyTournament = fragment.adapter.getTournament(position);
        
        Notifier copyTournamentCallback = new CopyTournamentCallback(this);
        
        Notifier showNextScreenCallback = new ShowNextScreenCallback(this);
        
        // The first callback receives the opened copy, and the second one moves on. This passes
        // false where the other lists pass isChallenge().
        fragment.activity.loadTournament(copyTournament, false, copyTournamentCallback, showNextScreenCallback);
	}

}
