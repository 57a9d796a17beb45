/*
 * Caches the views of one level row plus the six numeric adapters that row owns. currentAdapter
 * and secondAdapter point at two of those adapters, chosen on each bind, and the wheel listeners
 * read them to turn wheel indexes into values.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;
import com.zallalio.utils.colorpicker.view.ColorPanelView;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;

public class LevelRowHolder extends ViewHolder {

    public View layoutColor;
    public TextView text;
    public TextView colorName;
    public ColorPanelView colorPanel;
    public AbstractWheel firstWheel;
    public AbstractWheel secondWheel;

    public NumericWheelAdapter currentAdapter;
    public NumericWheelAdapter secondAdapter;

    public NumericWheelAdapter hueAdapter;
    public NumericWheelAdapter degreeAdapter;
    public NumericWheelAdapter percentAdapter;
    public NumericWheelAdapter countAdapter;
    public NumericWheelAdapter segmentAdapter;
    public NumericWheelAdapter rangeAdapter;
}
