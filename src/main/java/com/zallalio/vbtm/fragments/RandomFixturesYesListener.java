/*
 * Accepting random fixtures checks the stage, schedules a round robin and then opens the stage
 * type's rules screen directly, without going through the fixtures screen.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.BeanFactory;

class RandomFixturesYesListener implements View.OnClickListener {
	final GroupsFragment fragment;

	RandomFixturesYesListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.getStage().isCompleteChecked(false, true);
		fragment.activity.getStage().scheduleRoundRobin(fragment.activity);

		fragment.activity.showFragment(BeanFactory.createStageRules(fragment.activity.getStage()
				.getType()));
	}

}
