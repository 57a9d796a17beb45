/*
 * Holds the away and home set-score text views for one row.
 */
package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class SetScoresViewHolder extends ViewHolder {
    public TextView awaySetViews[], homeSetViews[];
}
