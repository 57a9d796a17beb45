/*
 * Saves the dialog's trimmed text as the round's notes and refreshes the adapter that showed the
 * round.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

class RoundNotesSaveListener implements View.OnClickListener {

	final RoundNotesListener outer;
	final Round round;
	final GroupListAdapter adapter;

	RoundNotesSaveListener(RoundNotesListener outer, Round round,
			GroupListAdapter adapter) {
		this.outer = outer;
		this.round = round;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Trimming means whitespace-only input stores an empty string as the notes.
		String notes = outer.fragment.editNotesDialog.getInputField().
				getText().toString().trim();
		round.setNotes(notes);
		adapter.notifyDataSetChanged();
	}
}
