/*
 * Responds to round actions by filling in and showing the adapter's shared dialogs. Edit loads the
 * round's notes into the notes dialog and binds EditRoundListener to its OK button. Delete, in
 * challenge mode only, binds ResetRoundListener to the delete dialog's OK button. Neither does
 * anything while its dialog is already showing, so a visible dialog keeps the round it was opened
 * for.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Round;

class RoundActionListener2 implements RoundActionListener {

    final GroupPagerAdapter outer;

    RoundActionListener2(GroupPagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onRoundEdit(GroupListAdapter roundAdapter, Round round) {
        if (!outer.notesDialog.isShowing()) {
            outer.notesDialog.getInputField().setText(round.getNotes());
            outer.notesDialog.setActionButton(R.string.ok, new EditRoundListener(this, round, roundAdapter));
            outer.notesDialog.show();
        }
    }

    @Override
    public void onRoundDelete(GroupListAdapter roundAdapter, Round round) {
        if (outer.activity.isChallenge() && !outer.deleteDialog.isShowing()) {
            outer.deleteDialog.setPositiveButton(R.string.ok, new ResetRoundListener(this, round, roundAdapter));
            outer.deleteDialog.show();
        }
    }
}
