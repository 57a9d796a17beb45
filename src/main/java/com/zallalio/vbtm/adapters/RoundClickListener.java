/*
 * Turns a click into a request to rename a round. The adapter maps the holder's current position
 * to a section index, that index picks the round from the adapter's rounds list, and the adapter's
 * listener is asked to edit the round's name.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Round;

class RoundClickListener implements View.OnClickListener
{
	final MatchesAdapter adapter;
	final FixtureRowHolder holder;
	
	RoundClickListener(MatchesAdapter adapter, FixtureRowHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		int roundIndex = this.adapter.getSectionForPosition(this.holder.position);

		// A section index that is negative or past the end of the rounds list is ignored.
		if (roundIndex >= 0 && roundIndex < this.adapter.rounds.size())
		{
			Round round = this.adapter.rounds.get(roundIndex);
			adapter.listener.editRoundName(adapter, round);
		}
	}
}
