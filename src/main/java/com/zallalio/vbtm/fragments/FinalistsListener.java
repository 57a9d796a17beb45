/*
 * Turns a head-to-head wheel change into a value through the stage editor's head-to-head adapter
 * and hands it on as the new stage size.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;

class FinalistsListener implements OnWheelChangedListener {

    final StageEditorFragment owner;

    FinalistsListener(StageEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Clamped to at least 1, so a wheel item whose value is 0 still reports a size of 1.
        int finalists = Math.max(1, owner.headToHeadAdapter.getItemValue(newValue));
        owner.onStageSizeChanged(finalists);
    }
}
