/*
 * Forwards item changes from a row's nested item adapter to the LevelsAdapter's data-changed
 * listener, when one is set.
 */
package com.zallalio.vbtm.adapters;

class LevelChangeListener implements DataChangeListener {

    final LevelsAdapter adapter;

    LevelChangeListener(LevelsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        if (adapter.listener != null) {
            adapter.listener.onDataChanged();
        }
    }
}
