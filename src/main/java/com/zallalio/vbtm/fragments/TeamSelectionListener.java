/*
 * Keeps the participant selection at two: with two results selected, further selection is disabled
 * and Next enabled, and any other count reverses both.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.adapters.SelectionChangeListener;

class TeamSelectionListener implements SelectionChangeListener {

	final MyStatsFragment fragment;

	TeamSelectionListener(MyStatsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged() {
		// exactly two participants can be compared
		final int selectionCount = fragment.resultsAdapter.getSelectedResults().size();
		fragment.resultsAdapter.setSelectionEnabled(selectionCount != 2);
		fragment.nextButton.setEnabled(selectionCount == 2);
	}
}
