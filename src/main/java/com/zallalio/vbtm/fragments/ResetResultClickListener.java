/*
 * Clears a match's score from the dialog's reset button. Both flags are cleared and the score is
 * reset. The owner's match list, the group's dirty mark, the public tournament and the list
 * adapter are then refreshed, as after any result change.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.model.Match;

class ResetResultClickListener implements View.OnClickListener {

	final MatchItemClickListener parent;
	final Match match;
	final AdapterView listView;

	ResetResultClickListener(MatchItemClickListener parent, Match match, AdapterView listView) {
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
