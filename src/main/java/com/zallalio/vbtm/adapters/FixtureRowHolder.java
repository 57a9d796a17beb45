package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Views of one fixture row of MatchesAdapter; position is inherited from ViewHolder.
 */
public class FixtureRowHolder extends ViewHolder {
    public View header;
    public TextView headerLabel;
    public ImageView editHeaderButton;
    public ImageView imageHome;
    public ImageView imageAway;
    public ImageView imageInvert;
    public TextView homeNameView;
    public TextView awayNameView;
    public View layoutIconHome;
    public View layoutIconAway;
}
