/*
 * Final step of a stats load: sorts the collected entries by ranking, puts them into the
 * fragment's shown list and refreshes the adapter.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.comparator.RankingEntryComparator;
import com.zallalio.vbtm.database.ResultEntry;

import java.util.Collections;
import java.util.List;

class ResultsSortCallback implements Notifier {

	final MyStatsFragment fragment;

	final List<ResultEntry> entries;

	ResultsSortCallback(MyStatsFragment fragment, List<ResultEntry> entries) {
		this.fragment = fragment;
		this.entries = entries;
	}

	@Override
	public void publish(Object... data) {
		Collections.sort(entries, new RankingEntryComparator());
		// Clear plus addAll keeps the very list instance the adapter holds.
		fragment.participantStats.clear();
		fragment.participantStats.addAll(entries);
		fragment.resultsAdapter.notifyDataSetChanged();
	}
}
