package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Standing cells of one ice hockey row, cached in ResultViewHolder2.standingHolder.
 */
public class IceHockeyStandingHolder extends ViewHolder
{
  public TextView points;
  public TextView played;
  public TextView won;
  public TextView overtimeWon;
  public TextView overtimeLoss;
  public TextView loss;
  public TextView scored;
  public TextView conceded;
  public TextView difference;
}
