/*
 * Runs after the tournament scan for a participant and prepares the shared delete dialog: it
 * refuses deletion when tournaments use the participant, otherwise it asks for confirmation.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

class DeleteConfirmCallback implements Notifier {

	final StringBuilder builder;
	final TeamEntry entry;
	
	final ParticipantDeleteListener outer;

	DeleteConfirmCallback(ParticipantDeleteListener outer, StringBuilder builder, TeamEntry entry) {
		this.outer = outer;
		this.builder = builder;
		this.entry = entry;
	}
	
	@Override
	public void publish(Object... args) {
		// The builder holds tournament names, each followed by ", " as TournamentNameCollector
		// appends them; cutting two characters drops the last separator, e.g. "Cup, League, "
		// becomes "Cup, League".
		if (builder.length() > 0) {
			builder.setLength(builder.length() - 2);
			outer.owner.deleteDialog.setMessage(outer.owner.activity.getString(
					R.string.participant_used_by, entry.getParticipant().getName(), builder.toString()));
			// This branch sets no positive button and hides the content, so the dialog only
			// informs.
			outer.owner.deleteDialog.getContentView().setVisibility(View.GONE);
		} else {
			outer.owner.deleteDialog.setMessage(outer.owner.activity.getString(
					R.string.participant_delete, entry.getParticipant().getName()));
			outer.owner.deleteDialog.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this));
		}
		outer.owner.deleteDialog.show();
	}

}
