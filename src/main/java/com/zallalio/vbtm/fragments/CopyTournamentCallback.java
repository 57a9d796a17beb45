/*
 * Installs a tournament copy loaded from the audience list as the activity's current tournament
 * and clears the selected stage, so the next screen starts with no stage chosen.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class CopyTournamentCallback implements Notifier {
	
	final TournamentsItemClickListener listener;
	
	CopyTournamentCallback(TournamentsItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void publish(Object... values) {
		// Null or empty values leave the activity untouched, and values[0] must be a Tournament
		// for the cast to succeed.
		if (values==null || values.length<=0) {
			return;
		}
		Tournament copy = (Tournament) values[0];
		if (copy!=null) {
			listener.fragment.activity.setTournament(copy);
			listener.fragment.activity.setStage((Stage) null);
		}
	}
}
