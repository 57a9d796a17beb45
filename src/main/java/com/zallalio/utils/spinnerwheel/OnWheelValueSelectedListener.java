package com.zallalio.utils.spinnerwheel;

/**
 * Told when a drag or a tap settles the wheel on another item than before it.
 */
public interface OnWheelValueSelectedListener {
	void onValueSelected(AbstractWheel wheel, int oldValue, int newValue);
}
