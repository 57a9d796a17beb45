/*
 * Groups the ten text cells of one volleyball standings row, from points and matches through sets
 * and points to their quotients, so a row can reuse them.
 */
package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Standing cells of one volleyball row, cached in ResultViewHolder2.standingHolder.
 */
public class VolleyStandingHolder extends ViewHolder
{
  public TextView points;
  public TextView played;
  public TextView won;
  public TextView loss;
  public TextView setsWon;
  public TextView setsLoss;
  public TextView pointsScored;
  public TextView pointsConceded;
  public TextView setsQuotient;
  public TextView pointsQuotient;
}
