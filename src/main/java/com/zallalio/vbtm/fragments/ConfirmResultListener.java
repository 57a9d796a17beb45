package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

/**
 * Click handler that records a match result: it clears the completed and accepted flags, applies
 * the result and alternate result to the score, lets the fragment adjust its match list, marks the
 * group dirty, updates the public tournament and refreshes the list adapter, in that order.
 */
class ConfirmResultListener implements View.OnClickListener {

	final MatchItemClickListener2 parent;
	final Match match;
	final Result result;
	final Result alternateResult;
	final AdapterView listView;

	ConfirmResultListener(MatchItemClickListener2 parent, Match match, Result result, Result alternateResult, AdapterView listView) {
		this.parent = parent;
		this.match = match;
		this.result = result;
		this.alternateResult = alternateResult;
		this.listView = listView;
	}

	public void onClick(View v) {
		match.getScore().setCompleted(false);
		match.getScore().setAccepted(false);
		match.getScore().applyResult(match, result, alternateResult);
		parent.owner.adjustMatchList(match);
		match.getRound().getGroup().setDirty(true);
		parent.owner.activity.updatePublicTournament();
		((RoundSectionAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

}
