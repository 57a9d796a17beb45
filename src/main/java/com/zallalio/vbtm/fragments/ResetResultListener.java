package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;

/**
 * Reset button handler: clears the completed and accepted flags and resets the score, then adjusts
 * the match list, marks the group dirty, updates the public tournament and refreshes the adapter,
 * as the result handlers do.
 */
class ResetResultListener implements View.OnClickListener {

	final MatchItemClickListener2 parent;
	final Match match;
	final AdapterView listView;

	ResetResultListener(MatchItemClickListener2 parent, Match match, AdapterView listView) {
		this.parent = parent;
		this.match = match;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		match.getScore().setCompleted(false);
		match.getScore().setAccepted(false);
		match.getScore().reset();
		parent.owner.adjustMatchList(match);
		match.getRound().getGroup().setDirty(true);
		parent.owner.activity.updatePublicTournament();
		((RoundSectionAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

}
