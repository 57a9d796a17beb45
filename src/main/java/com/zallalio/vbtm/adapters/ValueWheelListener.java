/*
 * Stores the second wheel's new value as value2 of the row's level item, then tells the adapter's
 * change listener, if one is set.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;

class ValueWheelListener implements OnWheelChangedListener {

    final LevelItemAdapter adapter;
    final LevelRowHolder holder;

    ValueWheelListener(LevelItemAdapter adapter, LevelRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Uses secondAdapter, the range getView chose for the second wheel, for example percent
        // for row 2 of a CROSSED level.
        adapter.getLevelItem(holder.position).withValue2(
                holder.secondAdapter.getItemValue(newValue).intValue());
        if (adapter.changeListener != null) {
            adapter.changeListener.onChanged();
        }
    }
}
