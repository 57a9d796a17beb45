/*
 * Per-row view cache for LevelsAdapter. It is created once per inflated row and found again
 * through the view tag, along with the row's nested item list and its adapter.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.zallalio.utils.LinearListView;
import com.zallalio.utils.ViewHolder;

public class LevelViewHolder extends ViewHolder {

    public View container;
    public LinearListView levelList;
    public LevelItemAdapter levelAdapter;
    public CheckBox enabledCheckBox;
    public Button upButton;
    public Button downButton;
    public Button deleteButton;
}
