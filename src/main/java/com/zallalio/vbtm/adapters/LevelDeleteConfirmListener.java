/*
 * Confirm action of the delete dialog. It removes the captured level object from the adapter's
 * list, then renumbers the rest, which also refreshes the views and notifies the listener.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.beans.Level;

class LevelDeleteConfirmListener implements View.OnClickListener {

    final LevelButtonClickListener clickListener;
    final Level level;

    LevelDeleteConfirmListener(LevelButtonClickListener clickListener, Level level) {
        this.clickListener = clickListener;
        this.level = level;
    }

    @Override
    public void onClick(View v) {

        clickListener.adapter.levels.remove(level);
        clickListener.adapter.renumberLevels();
    }
}
