package com.zallalio.vbtm.adapters;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Holds the views for a trend row item in {@link TrendListAdapter}.
 */
public class TrendRowHolder extends ViewHolder {
    public TextView titleView;
    /**
     * Five cells, indexed like the trend's match array and filled by TrendListAdapter.getView.
     */
    public TextView[] matchViews;
}
