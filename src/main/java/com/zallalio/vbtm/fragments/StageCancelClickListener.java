package com.zallalio.vbtm.fragments;

import android.view.View;

/**
 * Reverts the current stage and returns to the fixtures screen.
 */
class StageCancelClickListener implements View.OnClickListener {

	final PreliminariesFragment owner;

	StageCancelClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.bracketsView.lock();
		// The brackets view is locked first, then the stage gets empty rounds to fill by hand.
		owner.activity.getStage().createRoundRobin(owner.activity);
		owner.activity.showFragment(FixturesFragment.newInstance());
	}
}
