/*
 * Applies the direction picked in the sort dialog: the first option means ascending and any other
 * descending, and the shown teams are re-sorted only when the direction changes.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.Collections;

class SortOrderClickListener implements AdapterView.OnItemClickListener {
	
	final TeamsFragment owner;
	
	SortOrderClickListener(TeamsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Holds the old direction, compared after the update to skip a needless sort.
		boolean changed = owner.comparator.getDescending();
		if (position > 0) {
			owner.comparator.setDescending(true);
		} else {
			owner.comparator.setDescending(false);
		}
		if (changed != owner.comparator.getDescending() && owner.filteredTeams != null
				&& !owner.filteredTeams.isEmpty() && owner.teamAdapter != null) {
			Collections.sort(owner.filteredTeams, owner.comparator);
			owner.teamAdapter.notifyDataSetChanged();
		}
		owner.sortDialog.dismiss();
	}

}
