/*
 * Applies the color picked in the adapter's shared dialog to one level item, redraws the list and
 * tells the adapter's change listener, if one is set.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.beans.LevelItem;

class ColorConfirmListener implements View.OnClickListener {

    final ColorPanelClickListener parent;
    final LevelItem item;

    ColorConfirmListener(ColorPanelClickListener parent, LevelItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The color is read from the dialog when OK is pressed, so the item gets what the user
        // picked rather than the color loaded when the dialog opened.
        item.withColor(parent.adapter.colorDialog.getColor());
        parent.adapter.notifyDataSetChanged();

        if (parent.adapter.changeListener != null) {
            parent.adapter.changeListener.onChanged();
        }
    }
}
