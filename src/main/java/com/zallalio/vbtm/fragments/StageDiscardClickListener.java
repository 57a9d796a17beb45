package com.zallalio.vbtm.fragments;

import android.view.View;

/**
 * Reverts the current stage and returns to fixtures without touching any brackets view.
 */
class StageDiscardClickListener implements View.OnClickListener {

	final ChooseTeamsFragment host;

	StageDiscardClickListener(ChooseTeamsFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.activity.getCurrentStage().revert(host.activity);
		host.activity.showFragment(FixturesFragment.newInstance());
	}
}
