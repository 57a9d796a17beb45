/*
 * Receives a loaded tournament copy after a row of the user's list is tapped. It makes the copy
 * the activity's current tournament in editor mode and selects its first stage.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class CopyAndSelectStageCallback implements Notifier {
	
	final MyTournamentsItemClickListener clickListener;
	
	CopyAndSelectStageCallback(MyTournamentsItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void publish(Object... values) {
		// A null or empty values array means nothing was loaded, so the activity is left
		// unchanged.
		if (values==null || values.length<=0) {
			return;
		}
		Tournament copy = (Tournament) values[0];
		if (copy!=null) {
			clickListener.fragment.activity.setTournament(copy);
			clickListener.fragment.activity.setStage((Stage) null);
			
			//Select the first stage of the loaded tournament
			clickListener.fragment.activity.setEditor(true);
			// Precondition: the loaded tournament has at least one stage, since get(0) reads the
			// first entry of its stage list.
			Stage tournamentStage = clickListener.fragment.activity.getTournament().getStages().get(0);
			clickListener.fragment.activity.setStage(tournamentStage);
		}
	}
}
