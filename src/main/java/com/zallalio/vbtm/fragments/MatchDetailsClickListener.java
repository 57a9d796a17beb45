/*
 * Opens the owner's details view for the match captured when the match dialog was set up, when the
 * dialog's stats button is pressed.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.model.Match;

class MatchDetailsClickListener implements View.OnClickListener {

	final MatchItemClickListener parent;
	final Match match;

	MatchDetailsClickListener(MatchItemClickListener parent, Match match) {
		this.parent = parent;
		this.match = match;
	}

	@Override
	public void onClick(View v) {
		parent.owner.openMatchDetails(match);
	}
}
