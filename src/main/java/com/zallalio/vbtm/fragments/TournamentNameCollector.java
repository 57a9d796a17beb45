/*
 * Receives tournaments one at a time through publish and appends to a shared builder the name of
 * each tournament whose groups contain the participant's result, each followed by ", ".
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class TournamentNameCollector implements Notifier {

	final Result result;
	final StringBuilder builder;
	final ParticipantDeleteListener outer;

	TournamentNameCollector(ParticipantDeleteListener outer, Result result, StringBuilder builder) {
		this.outer = outer;
		this.result = result;
		this.builder = builder;
	}

	@Override
	public void publish(Object... args) {
		if (args != null && args.length > 0) {
			Tournament tournament = (Tournament) args[0];
			if (tournament != null) {
				// The labelled break stops at the first group holding the result, so a tournament
				// is named once even when the participant appears in several stages.
				stageLoop:
					for (Stage stage : tournament.getStages()) {
						for (Group group : stage.getGroups()) {
							if (group.getResults().contains(result)) {
								builder.append(tournament.getName() + ", ");
								break stageLoop;
							}
						}
					}
			}
		}
	}

}
