package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Holds the views for a tournament row item in {@link TournamentListAdapter2}.
 */
public class TournamentActionHolder extends ViewHolder {
    /**
     * Click listeners read the inherited position field at click time to look up the row's
     * tournament.
     */
    public View layout;
    public ImageView actionIcon;
    public ImageView permissionIcon;
    public ImageView statusIcon;
    public TextView nameView;
}
