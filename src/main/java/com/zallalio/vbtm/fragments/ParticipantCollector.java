/*
 * Receives each loaded tournament from the activity's result loading and, when its type matches
 * the type chosen on the stats screen, turns every result of every group of every stage into a
 * ResultEntry. An entry is added only when it is non-null and not already in the list by equals.
 * The list and positions array are shared by all calls of one load, and ResultsSortCallback later
 * shows the list.
 */
package com.zallalio.vbtm.fragments;

import android.util.SparseArray;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

import java.util.List;

class ParticipantCollector implements Notifier {

	final MyStatsFragment fragment;

	final SparseArray positions;

	final List<ResultEntry> entries;

	ParticipantCollector(MyStatsFragment fragment, SparseArray positions, List<ResultEntry> entries) {
		this.fragment = fragment;
		this.positions = positions;
		this.entries = entries;
	}

	@Override
	public void publish(Object... data) {
		// A publish with no data is ignored.
		if (data != null && data.length > 0) {
			Tournament tournament = (Tournament) data[0];
			if (fragment.selectedTournament.getType() == tournament.getType()) {
				for (Stage stage : tournament.getStages()) {
					for (Group group : stage.getGroups()) {
						for (Result r : group.getResults()) {
							ResultEntry entry = ResultEntry.fromResult(r, positions);
							if (entry != null && !entries.contains(entry)) {
								entries.add(entry);
							}
						}
					}
				}
			}
		}
	}
}
