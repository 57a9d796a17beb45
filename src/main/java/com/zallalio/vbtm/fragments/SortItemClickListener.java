/*
 * Applies a choice from the team chooser's sort dialog: position 0 sorts ascending, any later
 * position descending. The visible list is re-sorted and the adapter refreshed only when the
 * direction actually changed and there is something to sort; the dialog is dismissed in every
 * case.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.Collections;

class SortItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseTeamsFragment owner;

	SortItemClickListener(ChooseTeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
		final boolean oldValue = owner.comparator.getDescending();
		if (which > 0) {
			owner.comparator.setDescending(true);
		} else {
			owner.comparator.setDescending(false);
		}
		if (oldValue != owner.comparator.getDescending()) {
			if (owner.visibleNodes != null && !owner.visibleNodes.isEmpty() && owner.teamAdapter != null) {
				Collections.sort(owner.visibleNodes, owner.comparator);
				owner.teamAdapter.notifyDataSetChanged();
			}
		}
		owner.sortDialog.dismiss();
	}
}
