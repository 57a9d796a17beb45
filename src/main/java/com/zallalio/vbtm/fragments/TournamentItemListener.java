/*
 * Handles the edit and open actions on rows of the user's tournament list. Edit claims the
 * fragment, loads the tournament so it becomes current, and then opens the editor. Open loads the
 * tournament to make a renamed duplicate, whose id and copy are kept in copyId and copyTournament
 * for RestoreItemCallback.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.adapters.TournamentActionListener2;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class TournamentItemListener implements TournamentActionListener2 {
	
	final MyTournamentsFragment fragment;
	long copyId;
	Tournament copyTournament;
	
	TournamentItemListener(MyTournamentsFragment fragment) {
		this.fragment = fragment;
		copyId = -1;
		copyTournament = null;
	}
	
	@Override
	public void onTournamentEdit(final Tournament tournament) {
		if (!fragment.tryClaim()) return;
		
		Notifier copyAndEditCallback = new CopyTournamentCallback2(this);
		
		Notifier navigateCallback = new NavigateHomeCallback(this);
		
		fragment.activity.loadTournament(tournament, fragment.activity.isChallenge(), copyAndEditCallback, navigateCallback);
	}
	
	@Override
	public void onTournamentOpen(final Tournament tournament) {
		
		// Reset so a duplicate from an earlier open is not inserted again if this load stores
		// none.
		copyId = -1;
		copyTournament = null;
		
		fragment.activity.loadTournament(tournament, fragment.activity.isChallenge(),  new DuplicateTournamentCallback(this), new RestoreItemCallback(this));
	}
}
