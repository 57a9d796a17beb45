/*
 * Handles the positive button of the participant delete dialog by deleting the confirmed team
 * entry from the database.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

class ConfirmDeleteListener implements View.OnClickListener {

	final DeleteConfirmCallback parent;

	ConfirmDeleteListener(DeleteConfirmCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// The shown list is changed only when the database delete reports success, so a failed
		// delete leaves the row in place.
		if (TeamEntry.deleteTeam(parent.entry.getId())) {
			parent.outer.owner.teamAdapter.remove(parent.entry);
			parent.outer.owner.teamAdapter.notifyDataSetChanged();
		}
	}

}
