/*
 * Handles the OK button of the delete dialog. It removes a round from the round list of the group
 * that the stored round belongs to, flags that group dirty and redraws the round list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

class ResetRoundListener implements View.OnClickListener {

    final GroupListAdapter roundAdapter;
    final Round round;
    final RoundActionListener2 listener;

    ResetRoundListener(RoundActionListener2 listener, Round round, GroupListAdapter roundAdapter) {
        this.listener = listener;
        this.round = round;
        this.roundAdapter = roundAdapter;
    }

    @Override
    public void onClick(View view) {
        // Drops the group's first round
        round.getGroup().getRounds().remove(0);
        round.getGroup().setDirty(true);
        roundAdapter.notifyDataSetChanged();
    }
}
