/*
 * Opens the adapter's single color dialog for the tapped row's level item, preloads that item's
 * color and binds the OK button to a ColorConfirmListener for that same item.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.LevelItem;

class ColorPanelClickListener extends ClickListener {

    final LevelItemAdapter adapter;
    final LevelRowHolder holder;

    ColorPanelClickListener(LevelItemAdapter adapter, LevelRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onViewClick(View v) {
        // The dialog is shared by all rows, so a click while it is showing is ignored instead of
        // rebinding it to another row.
        if (!adapter.colorDialog.isShowing()) {
            // holder.position is read at click time because recycled rows get a new position on
            // each bind.
            LevelItem item = adapter.getLevelItem(holder.position);
            adapter.colorDialog.setColor(item.getColor());
            adapter.colorDialog.setPositiveButton(R.string.ok,
                    new ColorConfirmListener(this, item));
            adapter.colorDialog.show();
        }
    }
}
