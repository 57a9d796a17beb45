/*
 * Opens the details of a long-pressed match without the editor check the tap handler makes;
 * returning true consumes the long press, so no ordinary click follows.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.Match;

class MatchItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PreliminariesFragment owner;

	MatchItemLongClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Match match = (Match) parent.getItemAtPosition(position);
		owner.openMatchDetails(match);
		return true;
	}

}
