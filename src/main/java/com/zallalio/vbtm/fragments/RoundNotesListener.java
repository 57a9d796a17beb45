/*
 * Opens the notes dialog for a round the list asks to edit, filled with the round's notes, and
 * leaves saving to RoundNotesSaveListener; deleting a round does nothing here.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.RoundActionListener;
import com.zallalio.vbtm.model.Round;

class RoundNotesListener implements RoundActionListener {

	final PreliminariesFragment fragment;

	RoundNotesListener(PreliminariesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRoundEdit(GroupListAdapter baseAdapter, Round round) {
		// A dialog already on screen is left untouched, so its text is not overwritten.
		if (!fragment.editNotesDialog.isShowing()) {
			fragment.editNotesDialog.getInputField()
			.setText(round.getNotes());
			fragment.editNotesDialog.setActionButton(
					R.string.ok, new RoundNotesSaveListener(this, round, baseAdapter));
			fragment.editNotesDialog.show();
		}
	}

	@Override
	public void onRoundDelete(GroupListAdapter baseAdapter, Round round) {
	}
}
