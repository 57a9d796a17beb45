/*
 * Collects each tournament whose first stage is complete and fully filled into a list it shares
 * with TournamentListCallback, both being built together in ProfileFragment.updateRegisteredState.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

import java.util.List;

class CompletedTournamentFilter implements Notifier {
	
	final ProfileFragment fragment;
	final List results;
	
	CompletedTournamentFilter(ProfileFragment fragment, List results) {
		this.fragment = fragment;
		this.results = results;
	}
	
	@Override
	public void publish(Object... params) {
		if(params != null && params.length > 0) {
			Tournament tournament = (Tournament) params[0];
			Stage firstStage = (Stage) tournament.getStages().get(0);
			boolean completed = firstStage.isComplete();
			int registered = 0;
			for(Group group : firstStage.getGroups()) {
				registered += group.getResults().size();
			}
			// Counts results over all groups of the first stage, e.g. bracket size 8 with groups
			// of 4 and 4 results is kept, 4 and 3 is skipped.
			if(completed && firstStage.getBracketSize() == registered)
				results.add(tournament);
		}
	}
	
}
