/*
 * Callback that the level adapter and its listeners fire after a level item has been edited.
 */
package com.zallalio.vbtm.adapters;

public interface DataChangeListener {

    public void onChanged();
}
