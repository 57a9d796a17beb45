package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Holds the views for a tournament row item in {@link TournamentListAdapter3}.
 */
public class TournamentListHolder extends ViewHolder {
    /**
     * iconView and position, also set by the adapter, come from ViewHolder.
     */
    public View layout;
    public TextView nameView;
    public TextView permissionView;
}
