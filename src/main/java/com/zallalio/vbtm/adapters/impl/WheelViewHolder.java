package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.PositionViewHolder;
import com.zallalio.utils.spinnerwheel.AbstractWheel;

/**
 * Cached per row. Its position tells ScoreWheelListener which result the wheel edits.
 */
public class WheelViewHolder extends PositionViewHolder {
    public AbstractWheel wheel;
    public com.zallalio.utils.spinnerwheel.a.d wheelAdapter;
}
