/*
 * Holds one row's score wheel and its adapter, from which the soccer wheel listener reads scores.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.ViewHolder;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter;

public class SoccerScoreWheelHolder extends ViewHolder
{
  public AbstractWheel wheel;
  public ScoreWheelAdapter wheelAdapter;
}
