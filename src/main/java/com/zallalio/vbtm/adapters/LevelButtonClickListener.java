/*
 * Handles the up, down and delete buttons of one level row. It reads the row's position from the
 * shared holder at click time, so a recycled row acts on the level it now shows. Moves go through
 * moveLevel, and delete uses the adapter's shared confirmation dialog.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Level;

class LevelButtonClickListener extends ClickListener {
    
    final LevelsAdapter adapter;
    final LevelViewHolder holder;
    
    LevelButtonClickListener(LevelsAdapter adapter, LevelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        
    }
    
    @Override
    public void onViewClick(View v) {
        
        switch (v.getId()) {
            case R.id.btUp:
                // Clamped at 0, so the first row maps to itself and moveLevel does nothing.
                adapter.moveLevel(holder.position, Math.max(0, holder.position - 1));
                break;
            case R.id.btDown:
                // Down is capped at getCount() - 2, so nothing moves into the last slot; with 5
                // levels, row 3 maps to 3 and stays.
                adapter.moveLevel(holder.position, Math.min(adapter.getCount() - 2, holder.position + 1));
                break;
            case R.id.btDelete:
                // A dialog already open is left alone, so a second tap cannot swap its message and
                // confirm action.
                if (!adapter.deleteDialog.isShowing()) {
                    final Level l = adapter.getLevelAt(holder.position);
                    adapter.deleteDialog.setMessage((CharSequence) adapter.activity.getString(R.string.level_delete, l.getZIndex()));
                    adapter.deleteDialog.setPositiveButton(R.string.yes, new LevelDeleteConfirmListener(this, l));
                    adapter.deleteDialog.show();
                }
                break;
        }
    }
}
