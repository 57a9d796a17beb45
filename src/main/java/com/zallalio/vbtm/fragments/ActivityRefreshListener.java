/*
 * Forwards adapter selection-change callbacks to the owning ChooseTeamsFragment, which then
 * recomputes its selection state through updateSelectionState.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.adapters.SelectionChangeListener;

class ActivityRefreshListener implements SelectionChangeListener {
    final ChooseTeamsFragment owner;

    ActivityRefreshListener(ChooseTeamsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged() {
        owner.updateSelectionState();
    }
}
