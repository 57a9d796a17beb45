package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Standing cells of one soccer row, cached in ResultViewHolder2.extraHolder.
 */
public class SoccerStandingViewHolder extends ViewHolder {
    public TextView points, played, won, drew, loss, scored, conceded, difference;
}
