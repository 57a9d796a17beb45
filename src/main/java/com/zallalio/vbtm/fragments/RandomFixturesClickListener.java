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
	 * Marks the stage for random fixtures, generates them, and then opens the score screen for the
	 * stage's score type.
	 */
	@Override
	public void onClick(View v) {
		// hide any visible brackets
		this.fragment.bracketsView.hide();
		this.fragment.activity.getCurrentStage().setRandomFixtures(true);
		this.fragment.activity.getCurrentStage().generateRandomFixtures(this.fragment.activity);
		this.fragment.activity.showFragment(BeanFactory
				.createScore(this.fragment.activity.getCurrentStage().getScoreType()));
	}
}
