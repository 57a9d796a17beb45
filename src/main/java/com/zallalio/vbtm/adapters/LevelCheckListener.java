/*
 * Makes a level row's checkbox toggle that level's visibility. It looks the level up by the
 * holder's current position and then notifies the adapter's data-changed listener if one is set.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CompoundButton;

import com.zallalio.vbtm.beans.Level;

class LevelCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final LevelsAdapter adapter;
    final LevelViewHolder holder;

    LevelCheckListener(LevelsAdapter adapter, LevelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        Level level = adapter.getLevelAt(holder.position);
        level.setVisible(isChecked);

        if (adapter.listener != null) {
            adapter.listener.onDataChanged();
        }
    }
}
