/*
 * Picks the screen after a tournament from the user's list loads. A valid current stage leads to
 * that stage type's rules screen, and otherwise the tournament editor opens with no stage.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Stage;

class StageCheckCallback implements Notifier {
	
	final MyTournamentsItemClickListener clickListener;
	
	StageCheckCallback(MyTournamentsItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void publish(Object... values) {
		
		// Outside challenge mode the stage must be complete. In challenge mode this starts false
		// and the loop decides.
		boolean isCurrentStageValid = !clickListener.fragment.activity.isChallenge() && clickListener.fragment.activity.getStage().isComplete();
		{
			int totalMatch = 0;
			// Results are summed over all groups. In challenge mode a stage with no groups stays
			// invalid.
			for (Group g : clickListener.fragment.activity.getStage().getGroups()) {
				totalMatch += g.getResults().size();
				if (clickListener.fragment.activity.isChallenge()) {
					// Every group must have rounds; the first group without any makes the stage invalid.
					isCurrentStageValid = !g.getRounds().isEmpty();
					if (!isCurrentStageValid) {
						break;
					}
				}
			}
			if (isCurrentStageValid) {
				// The stage stays valid only if its participant count equals the summed results,
				// for example 8 participants with two groups of 4 results.
				isCurrentStageValid = clickListener.fragment.activity.getStage().getNumberOfParticipants()==totalMatch;
			}
		}
		
		if (isCurrentStageValid) {
			clickListener.fragment.activity.showFragment(BeanFactory.createStageRules(clickListener.fragment.activity.getStage().getType()));
		} else {
			// Clearing the stage makes the editor open with no stage selected.
			clickListener.fragment.activity.setStage((Stage) null);
			clickListener.fragment.activity.showFragment(TournamentEditorFragment.newInstance());
		}
	}
}
