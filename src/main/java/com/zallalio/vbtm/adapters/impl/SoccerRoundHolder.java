/*
 * Caches one soccer round row's result line and its optional extra-time and penalty lines.
 */
package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class SoccerRoundHolder extends ViewHolder
{
  public TextView resultText;
  public TextView extraTimeText;
  public TextView penaltyText;
}
