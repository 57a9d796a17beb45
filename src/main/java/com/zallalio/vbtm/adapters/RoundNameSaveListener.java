/*
 * Saves the dialog's text, with surrounding whitespace trimmed, as the round's notes. It then
 * refreshes the given list adapter so the section shows the new text.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

class RoundNameSaveListener implements View.OnClickListener {

    final RoundNameDialogEditor parent;
    final Round round;
    final GroupListAdapter adapter;

    RoundNameSaveListener(final RoundNameDialogEditor parent, final Round round, final GroupListAdapter adapter) {
        this.parent = parent;
        this.round = round;
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        // Reads the field through the editor's pager adapter, which is the same dialog the editor
        // filled.
        round.setNotes(parent.adapter.editDialog.getInputField().getText().toString().trim());

        adapter.notifyDataSetChanged();
    }
}
