package com.zallalio.vbtm.fragments;

import android.util.SparseArray;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class ParticipantCollector implements Notifier {

	final MyStatsFragment fragment;

	final SparseArray positions;

	ParticipantCollector(MyStatsFragment fragment, SparseArray positions) {
		this.fragment = fragment;
		this.positions = positions;
	}

	@Override
	public void publish(Object... data) {
		if (data != null && data.length > 0) {
			Tournament tournament = (Tournament) data[0];
			if (fragment.selectedTournament.getType() == tournament.getType()) {
				for (Stage stage : tournament.getStages()) {
					for (Group group : stage.getGroups()) {
						for (Result r : group.getResults()) {
							ResultEntry entry = ResultEntry.fromResult(r, positions);
							if (entry != null && !fragment.participantStats.contains(entry)) {
								fragment.participantStats.add(entry);
							}
						}
					}
				}
			}
		}
	}
}
