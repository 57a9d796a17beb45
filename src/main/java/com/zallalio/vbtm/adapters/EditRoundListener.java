/*
 * Handles the OK button of the round notes dialog by copying the dialog's trimmed text into the
 * round's notes and redrawing the round list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

class EditRoundListener implements View.OnClickListener {

    final GroupListAdapter roundAdapter;
    final Round round;
    final RoundActionListener2 listener;

    EditRoundListener(RoundActionListener2 listener, Round round, GroupListAdapter roundAdapter) {
        this.listener = listener;
        this.round = round;
        this.roundAdapter = roundAdapter;
    }

    @Override
    public void onClick(View view) {
        // The dialog limits input to 20 characters. Trimming can shorten it further, and input
        // made only of blanks is stored as an empty string.
        round.setNotes(listener.outer.notesDialog.getInputField().getText().toString().trim());
        roundAdapter.notifyDataSetChanged();
    }
}
