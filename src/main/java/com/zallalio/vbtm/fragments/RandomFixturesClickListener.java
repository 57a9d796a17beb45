package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.BeanFactory;

class RandomFixturesClickListener
		implements
			android.view.View.OnClickListener {

	final PreliminariesFragment2 fragment;

	RandomFixturesClickListener(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	/**
	 * Drops incomplete rounds, draws the fixtures at random, and then opens the rules screen for the
	 * stage's type.
	 */
	@Override
	public void onClick(View v) {
		// hide any visible brackets
		this.fragment.bracketsView.lock();
		this.fragment.activity.getStage().isCompleteChecked(false, true);
		this.fragment.activity.getStage().scheduleRoundRobin(this.fragment.activity);
		this.fragment.activity.showFragment(BeanFactory
				.createStageRules(this.fragment.activity.getStage().getType()));
	}
}
