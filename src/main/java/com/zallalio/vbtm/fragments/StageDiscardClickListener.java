package com.zallalio.vbtm.fragments;

import android.view.View;

/**
 * Gives the current stage empty rounds and returns to fixtures without touching any brackets view.
 */
class StageDiscardClickListener implements View.OnClickListener {

	final ChooseTeamsFragment host;

	StageDiscardClickListener(ChooseTeamsFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.activity.getStage().createRoundRobin(host.activity);
		host.activity.showFragment(FixturesFragment.newInstance());
	}
}
