package com.zallalio.vbtm.adapters;

import android.view.View;

/**
 * Redraws the given adapter's rows on any click.
 */
class NotifyOnClickListener implements View.OnClickListener {

    final ListItemAdapter adapter;

    NotifyOnClickListener(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyDataSetChanged();
    }
}
