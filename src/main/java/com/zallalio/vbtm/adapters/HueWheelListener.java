/*
 * Copies the first wheel's new value into the row's level item as value1, then tells the adapter's
 * change listener, if one is set.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;

class HueWheelListener implements OnWheelChangedListener {
    final LevelItemAdapter adapter;
    final LevelRowHolder holder;

    HueWheelListener(LevelItemAdapter adapter, LevelRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // newValue is a wheel index, and it is mapped to its number by whichever adapter getView
        // last gave this row as currentAdapter.
        adapter.getLevelItem(holder.position).withValue1(
                holder.currentAdapter.getItemValue(newValue).intValue());
        if (adapter.changeListener != null) {
            adapter.changeListener.onChanged();
        }
    }
}
