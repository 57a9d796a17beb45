package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Standing cells of one basketball row, cached in ResultViewHolder2.standingHolder.
 */
public class BasketStandingHolder extends ViewHolder
{
  public TextView points;
  public TextView played;
  public TextView won;
  public TextView loss;
  public TextView pointsScored;
  public TextView pointsConceded;
  public TextView wonQuotient;
  public TextView pointsQuotient;
}
