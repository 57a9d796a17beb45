package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.BeanFactory;

/**
 * Finishes the current stage and moves on to its rules screen.
 */
class SaveStageClickListener implements View.OnClickListener {

	final PreliminariesFragment owner;

	SaveStageClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.bracketsView.reset();
		// Marked finished before saving so that the stored stage carries the flag.
		owner.activity.getCurrentStage().setFinished(true);
		owner.activity.getCurrentStage().save(owner.activity);
		owner.activity.showFragment(BeanFactory.createStageRules(owner.activity.getCurrentStage().getType()));
	}
}
