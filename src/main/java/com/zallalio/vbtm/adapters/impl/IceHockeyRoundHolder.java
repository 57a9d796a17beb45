/*
 * Caches an ice hockey round row's cells; array index 0 is the total, 1 to 3 the periods.
 */
package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class IceHockeyRoundHolder extends ViewHolder
{
  public TextView[] awayPeriodTexts;
  public TextView[] homePeriodTexts;
  public TextView awayOvertime;
  public TextView homeOvertime;
}
