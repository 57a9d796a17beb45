/*
 * Reacts to the type spinner on the stats screen. The adapter is told the new drop-down position
 * every time, but the participant list is reloaded only when no match is active and the type
 * differs from the current one, so picking the same type again or picking during a match
 * comparison loads nothing.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.adapters.TournamentTypeSpinnerAdapter;
import com.zallalio.vbtm.model.TournamentType;

class TournamentTypeSelectListener implements AdapterView.OnItemSelectedListener {

	final MyStatsFragment fragment;

	final TournamentTypeSpinnerAdapter typeAdapter;

	TournamentTypeSelectListener(MyStatsFragment fragment, TournamentTypeSpinnerAdapter typeAdapter) {
		this.fragment = fragment;
		this.typeAdapter = typeAdapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		typeAdapter.setDropDownSelection(position);
		if (fragment.activity.getMatch() == null) {
			final TournamentType type = typeAdapter.getType(position);
			if (type != fragment.selectedTournament.getType()) {
				fragment.selectedTournament.setType(type);
				fragment.loadMatches();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
