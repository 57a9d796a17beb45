/*
 * Applies the result entered in the match dialog when its OK button is pressed, with both score
 * flags cleared. It then refreshes everything that shows or publishes the match: the owner's match
 * list, the group's dirty mark, the public tournament and the list adapter.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

class ConfirmResultClickListener implements View.OnClickListener {

	final MatchItemClickListener parent;
	final Match match;
	final Result firstResult;
	final Result secondResult;
	final AdapterView listView;

	ConfirmResultClickListener(MatchItemClickListener parent, Match match, Result firstResult, Result secondResult,
			AdapterView listView) {
		this.parent = parent;
		this.match = match;
		this.firstResult = firstResult;
		this.secondResult = secondResult;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// Both flags are cleared before applyResult, so a flag left set by one of the other result
		// buttons does not carry over.
		match.getScore().setCompleted(false);
		match.getScore().setAccepted(false);
		match.getScore().applyResult(match, firstResult, secondResult);
		parent.owner.adjustMatchList(match);
		match.getRound().getGroup().setDirty(true);
		parent.owner.activity.updatePublicTournament();
		((RoundSectionAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
