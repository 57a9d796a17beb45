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
		owner.bracketsView.reset();
		// The brackets view is reset first, then the stage is reverted.
		owner.activity.getCurrentStage().revert(owner.activity);
		owner.activity.showFragment(FixturesFragment.newInstance());
	}
}
