/*
 * Handles edit actions on rounds in the preliminaries list by opening the shared edit menu
 * prefilled with the round's notes and wiring its OK button to store the edited text.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.RoundActionListener;
import com.zallalio.vbtm.model.Round;

class RoundItemListener implements RoundActionListener {

    final PreliminariesFragment2 owner;

    RoundItemListener(PreliminariesFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRoundEdit(final GroupListAdapter adapter, final Round round) {

        // A tap while the menu is already open is ignored, so the open dialog keeps its text and
        // button.
        if (!owner.editMenu.isShowing()) {

            owner.editMenu.getInputField().setText(round.getNotes());
            // A new listener is bound on each edit so that OK updates this round and refreshes
            // this adapter.
            owner.editMenu.setPositiveButton(R.string.ok, new RoundRenameClickListener(this, round, adapter));
            owner.editMenu.show();
        }
    }

    @Override
    public void onRoundDelete(final GroupListAdapter adapter, final Round round) {

    }


}
