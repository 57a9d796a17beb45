/*
 * Commits the preliminaries layout and moves on to the stage rules. The brackets view is locked,
 * the stage is checked and given a round-robin schedule, and the rules fragment for the stage type
 * is shown.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.BeanFactory;

class SaveStageClickListener implements View.OnClickListener {

	final PreliminariesFragment owner;

	SaveStageClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.bracketsView.lock();
		// Incomplete rounds are dropped before the stage is drawn at random.
		owner.activity.getStage().isCompleteChecked(false, true);
		owner.activity.getStage().scheduleRoundRobin(owner.activity);
		owner.activity.showFragment(BeanFactory.createStageRules(owner.activity.getStage().getType()));
	}
}
