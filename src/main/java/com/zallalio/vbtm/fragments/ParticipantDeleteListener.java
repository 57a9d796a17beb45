/*
 * Starts a participant delete from the team list. A TournamentNameCollector fills a shared builder
 * with the names of tournaments using the participant, and DeleteConfirmCallback reads that
 * builder to set up the dialog.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.adapters.TeamSelectListener;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.model.Result;

class ParticipantDeleteListener implements TeamSelectListener {

	final TeamsFragment owner;

	ParticipantDeleteListener(TeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTeamDelete(TeamEntry entry) {
		// Skipped while the dialog is open, so repeated taps do not start a second scan.
		if (!owner.deleteDialog.isShowing()) {
			final StringBuilder builder = new StringBuilder();
			/* Find the tournament names for this participant */
			Notifier getTournamentNames = new TournamentNameCollector(this, new Result(entry.getParticipant()), builder);
			Notifier confirmDelete = new DeleteConfirmCallback(this, builder, entry);
			// The callback reads the builder the collector fills, so it must run after the
			// collector has seen every tournament.
			owner.activity.loadResults(getTournamentNames, confirmDelete);
		}
	}
	
}
