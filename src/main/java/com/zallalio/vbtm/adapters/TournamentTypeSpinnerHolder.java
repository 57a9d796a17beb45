package com.zallalio.vbtm.adapters;

import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Holds the views for a tournament type row item in {@link TournamentTypeSpinnerAdapter}.
 */
public class TournamentTypeSpinnerHolder extends ViewHolder {
    /**
     * textView is filled only for spinner rows, and checkedTextView only for drop-down rows.
     */
    public TextView textView;
    public CheckedTextView checkedTextView;
}
