/*
 * Handles the home-forfeit button of the match dialog. The score is marked accepted but not
 * completed, and the dialog's result pair is applied. The owner's match list, the group's dirty
 * mark, the public tournament and the list adapter are then refreshed.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

class SecondWinClickListener implements View.OnClickListener {

	final MatchItemClickListener parent;
	final Match match;
	final Result firstResult;
	final Result secondResult;
	final AdapterView listView;

	SecondWinClickListener(MatchItemClickListener parent, Match match, Result firstResult, Result secondResult,
			AdapterView listView) {
		this.parent = parent;
		this.match = match;
		this.firstResult = firstResult;
		this.secondResult = secondResult;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// Flags are set before applyResult runs, the same order the other result buttons use.
		match.getScore().setCompleted(false);
		match.getScore().setAccepted(true);
		match.getScore().applyResult(match, firstResult, secondResult);
		parent.owner.adjustMatchList(match);
		match.getRound().getGroup().setDirty(true);
		parent.owner.activity.updatePublicTournament();
		((RoundSectionAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
