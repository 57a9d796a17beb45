/*
 * Declining random fixtures builds a round robin for the current stage and then opens the fixtures
 * screen.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class RandomFixturesNoListener implements View.OnClickListener {
	final GroupsFragment fragment;

	RandomFixturesNoListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.getStage().createRoundRobin(fragment.activity);
		fragment.activity.showFragment(FixturesFragment.newInstance());
	}

}
