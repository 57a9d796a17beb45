package com.zallalio.utils.spinnerwheel.a;

import android.content.Context;

import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * Wheel items for a score, by default 0 to 999.
 */
public class d extends NumericWheelAdapter {

	public d(Context context) {
		this(context, 0, 999);
	}

	public d(Context context, int min, int max) {
		super(context, min, max);
	}

	/**
	 * Returns the score at index.
	 */
	public int e(int index) {
		return getItemValue(index);
	}

}
