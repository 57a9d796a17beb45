/*
 * When the first wheel settles on a value, stores it as the row's value1. For the row that sets
 * how many repeated items a level has, it also resizes and relabels the level and reloads the
 * adapter. Only row 1 of a STRIPED level, with stripe labels, or row 1 of a CHECKERED level, with
 * color labels, does this.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelValueSelectedListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Level;
import com.zallalio.vbtm.beans.LevelItem;

class LevelLabelListener implements OnWheelValueSelectedListener {

    final LevelItemAdapter adapter;
    final LevelRowHolder holder;

    LevelLabelListener(LevelItemAdapter adapter, LevelRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onValueSelected(AbstractWheel wheel, int oldValue, int newValue) {
        LevelItem item = adapter.getLevelItem(holder.position);
        item.withValue1(holder.currentAdapter.getItemValue(newValue).intValue());

        if (item.getLevel().getType() != null) {
            Level level = item.getLevel();
            final int resId;

            switch (level.getType()) {
                case STRIPED:

                    // A resId of 0 means no resize for this row or type.
                    resId = holder.position == 1 ? R.string.stripe : 0;
                    break;
                case CHECKERED:

                    resId = holder.position == 1 ? R.string.color : 0;
                    break;
                default:
                    resId = 0;
                    break;
            }

            if (resId > 0) {
                // Goes on only when setItemCount returns true. Each variable item after the fixed
                // ones then gets a one-based label: with 2 fixed and 3 variable items, items 2, 3
                // and 4 get numbers 1, 2 and 3.
                if (level.setItemCount(item.getValue1())) {
                    for (int i=0; i<level.getVariableCount(); i++) {
                        level.getItem(level.getFixed() + i)
                                .withLabel(adapter.context.getString(resId, i + 1));
                    }

                    // Reloads the rows from the level's resized item list, which also notifies the
                    // list view.
                    adapter.setItems(level.getItems());
                    if (adapter.changeListener != null) {
                        adapter.changeListener.onChanged();
                    }
                }
            }
        }
    }
}
