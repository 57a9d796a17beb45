/*
 * Locks the brackets view, calls createRoundRobin on the current stage, and then opens a new
 * FixturesFragment, in that order.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

	final PreliminariesFragment2 fragment;

	ResetClickListener(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// hide any visible brackets
		this.fragment.bracketsView.lock();

		this.fragment.activity.getStage().createRoundRobin(this.fragment.activity);
		this.fragment.activity.showFragment(FixturesFragment.newInstance());
	}
}
