package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.Match;

/**
 * Long-press handler that passes the pressed match to recordMatch and returns true, so Android
 * treats the long press as consumed and fires no item click after it.
 */
class MatchLongClickListener implements AdapterView.OnItemLongClickListener {

	final PreliminariesFragment2 owner;

	MatchLongClickListener(PreliminariesFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Match match = (Match) parent.getItemAtPosition(position);
		owner.recordMatch(match);
		return true;
	}

}
