/*
 * Holds per-row arrays of away and home text cells for one round row.
 */
package com.zallalio.vbtm.adapters.impl;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class RoundTextHolder extends ViewHolder
{
  public TextView[] awayTexts;
  public TextView[] homeTexts;
}
