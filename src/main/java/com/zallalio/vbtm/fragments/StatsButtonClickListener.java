/*
 * Handles the stats screen's buttons: Back goes through the activity's back handling and Next
 * compares the participants of the two selected results.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Result;

import java.util.List;

class StatsButtonClickListener extends ClickListener {

	final MyStatsFragment fragment;

	StatsButtonClickListener(MyStatsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.btBack:
			fragment.activity.onBackPressed();
			break;
		case R.id.btNext:
			final List<Result> selectedResults = fragment.resultsAdapter.getSelectedResults();
			// Any other selection size does nothing; TeamSelectionListener also enables Next only
			// at two.
			if (selectedResults.size() == 2) {
				fragment.compareParticipants(selectedResults.get(0).getParticipant(), selectedResults.get(1).getParticipant());
			}
			break;
		}
	}
}
