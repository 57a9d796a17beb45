package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.model.Match;

/**
 * Click handler that hands its match to the fragment's recordMatch, the same call the long-press
 * handler makes.
 */
class DeleteMatchListener implements View.OnClickListener {

	final MatchItemClickListener2 parent;
	final Match match;

	DeleteMatchListener(MatchItemClickListener2 parent, Match match) {
		this.parent = parent;
		this.match = match;
	}

	public void onClick(View v) {
		parent.owner.recordMatch(match);
	}

}
