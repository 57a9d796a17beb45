/*
 * Installs a tournament copy loaded by the edit action as the activity's current tournament and
 * clears the stage, so the tournament editor opens without a stage selected.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class CopyTournamentCallback2 implements Notifier {
	
	final TournamentItemListener item;
	
	CopyTournamentCallback2(TournamentItemListener item) {
		this.item = item;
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
			item.fragment.activity.setTournament(copy);
			item.fragment.activity.setStage((Stage) null);
		}
	}
}
