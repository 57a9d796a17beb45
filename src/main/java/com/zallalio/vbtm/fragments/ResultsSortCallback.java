package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.comparator.RankingEntryComparator;

import java.util.Collections;

class ResultsSortCallback implements Notifier {

	final MyStatsFragment fragment;

	ResultsSortCallback(MyStatsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void publish(Object... data) {
		Collections.sort(fragment.participantStats, new RankingEntryComparator());
		fragment.resultsAdapter.notifyDataSetChanged();
	}
}
