/*
 * Callback that LevelsAdapter calls whenever its levels or their items change.
 */
package com.zallalio.vbtm.adapters;

public interface OnDataChangedListener {
    public void onDataChanged();
}
