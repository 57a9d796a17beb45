/*
 * Holds one row's score wheel and the adapter that maps wheel indexes to scores for volley rows.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.ViewHolder;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter;

public class VolleyScoreWheelHolder extends ViewHolder
{
  public AbstractWheel wheel;
  public ScoreWheelAdapter wheelAdapter;
}
