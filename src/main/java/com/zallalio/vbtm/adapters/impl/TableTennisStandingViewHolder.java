package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Standing cells of one table tennis row, cached in ResultViewHolder2.extraHolder.
 */
public class TableTennisStandingViewHolder extends ViewHolder {
    public TextView points, played, won, loss, setsWon, setsLoss, pointsScored, pointsConceded, setsQuotient,
            pointsQuotient;
}
