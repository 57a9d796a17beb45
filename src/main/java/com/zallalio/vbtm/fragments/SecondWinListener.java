package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

/**
 * Click handler wired to the home-forfeit button: it marks the score accepted but not completed,
 * applies the home and away results, then adjusts the match list, marks the group dirty, updates
 * the public tournament and refreshes the adapter. Only the flag pair sets it apart from the
 * confirm and away-forfeit handlers.
 */
class SecondWinListener implements View.OnClickListener {

	final MatchItemClickListener2 parent;
	final Match match;
	final Result result;
	final Result alternateResult;
	final AdapterView listView;

	SecondWinListener(MatchItemClickListener2 parent, Match match, Result result, Result alternateResult, AdapterView listView) {
		this.parent = parent;
		this.match = match;
		this.result = result;
		this.alternateResult = alternateResult;
		this.listView = listView;
	}

	public void onClick(View v) {
		match.getScore().setCompleted(false);
		match.getScore().setAccepted(true);
		match.getScore().applyResult(match, result, alternateResult);
		parent.owner.adjustMatchList(match);
		match.getRound().getGroup().setDirty(true);
		parent.owner.activity.updatePublicTournament();
		((RoundSectionAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

}
