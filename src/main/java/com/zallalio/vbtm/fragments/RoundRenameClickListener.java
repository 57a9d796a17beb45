/*
 * OK-button handler for the round edit menu: it stores the menu's text as the round's notes and
 * refreshes the list.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.model.Round;

class RoundRenameClickListener implements View.OnClickListener {

    final RoundItemListener listener;

    final Round round;

    final GroupListAdapter adapter;

    RoundRenameClickListener(RoundItemListener listener, Round round, GroupListAdapter adapter) {
        this.listener = listener;
        this.round = round;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are dropped, so an input of only spaces stores an empty
        // string.
        round.setNotes(listener.owner.editMenu.getInputField().getText().toString().trim());
        // Without this, the list keeps showing the old notes.
        adapter.notifyDataSetChanged();
    }

}
