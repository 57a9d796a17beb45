/*
 * Keeps the stage editor in step with the stage-type spinner: each selection updates the
 * type-specific options and then refreshes from the current wheel values.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.StageType;

class StageTypeSelectListener implements AdapterView.OnItemSelectedListener {

    final StageEditorFragment owner;

    StageTypeSelectListener(StageEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position is used as a StageType ordinal, so the spinner must list types in enum order.
        owner.updateTypeOptions(StageType.values()[position]);
        // Runs after the type options are updated, so the refresh sees the new type's options.
        owner.refreshFromWheels();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
