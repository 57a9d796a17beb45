/*
 * Sends the adapter's first round to its RoundActionListener as a delete request when a header
 * delete button is clicked; getRowView shows that button only on rows of the first round.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Round;

class HeaderDeleteClickListener implements View.OnClickListener {
	final RoundSectionAdapter adapter;

	HeaderDeleteClickListener(RoundSectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Round round = adapter.rounds.get(0);
		adapter.listener.onRoundDelete(adapter, round);
	}

}
