/*
 * Hands the list CompletedTournamentFilter filled to the activity as its configured tournaments
 * when publish is called, ignoring the parameters.
 */
package com.zallalio.vbtm.fragments;

import java.util.List;

import com.zallalio.vbtm.beans.Notifier;

class TournamentListCallback implements Notifier {
	
	final ProfileFragment fragment;
	final List results;
	
	TournamentListCallback(ProfileFragment fragment, List results) {
		this.fragment = fragment;
		this.results = results;
	}
	
	@Override
	public void publish(Object... params) {
		fragment.activity.setConfiguredTournaments(results);
	}
	
}
