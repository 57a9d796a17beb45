/*
 * Opens the shared edit dialog filled with a round's notes, and sets its OK button to a
 * RoundNameSaveListener for that round and list adapter.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Round;

class RoundNameDialogEditor implements RoundNameEditor {
    final FixturePagerAdapter adapter;

    RoundNameDialogEditor(final FixturePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void editRoundName(final GroupListAdapter listAdapter, final Round round) {

        // A request while the dialog is showing is ignored, so the round being edited is not
        // switched mid-edit.
        if (!adapter.editDialog.isShowing()) {

            adapter.editDialog.getInputField().setText(round.getNotes());

            adapter.editDialog.setActionButton(R.string.ok, new RoundNameSaveListener(this, round, listAdapter));

            adapter.editDialog.show();
        }
    }
}
