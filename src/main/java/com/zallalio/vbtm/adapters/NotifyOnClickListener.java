/*
 * Click handler that makes a group list adapter refresh its views, whichever view was clicked.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.listview.GroupListAdapter;

class NotifyOnClickListener implements View.OnClickListener {

    final GroupListAdapter adapter;

    NotifyOnClickListener(GroupListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyDataSetChanged();
    }
}
