package com.zallalio.utils.spinnerwheel;

/**
 * Told each time the wheel's current item changes, also while it is being dragged.
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
