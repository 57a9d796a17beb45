/*
 * Forwards a click on an icon cell to IconGridAdapter.toggleSelection. It reads the position from
 * the cell's holder at click time, so recycled cells report their current position.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class IconItemClickListener implements View.OnClickListener {

    final IconGridAdapter adapter;
    final IconViewHolder holder;

    IconItemClickListener(IconGridAdapter adapter, IconViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.toggleSelection(holder.position);
    }
}
