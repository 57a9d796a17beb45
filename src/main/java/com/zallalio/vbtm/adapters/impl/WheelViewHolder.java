/*
 * Holds a row's score wheel and the adapter that turns wheel indexes into score values.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.ViewHolder;
import com.zallalio.utils.spinnerwheel.AbstractWheel;

public class WheelViewHolder extends ViewHolder {
    public AbstractWheel wheel;
    public com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter wheelAdapter;
}
