/*
 * Turns a click on a row's header edit button into an edit request for the round that owns that
 * row. The round is found from the holder's position at the moment of the click, not when the
 * listener was created.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Round;

class HeaderEditClickListener implements View.OnClickListener {
	final RoundSectionAdapter adapter;
	final RoundRowHolder holder;

	HeaderEditClickListener(RoundSectionAdapter adapter, RoundRowHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Returns -1 for a position outside every round, and the range check then drops the click.
		int section = adapter.getSectionForPosition(holder.position);
		if (section >= 0 && section < adapter.rounds.size()) {
			Round round = adapter.rounds.get(section);
			adapter.listener.onRoundEdit(adapter, round);
		}
	}

}
