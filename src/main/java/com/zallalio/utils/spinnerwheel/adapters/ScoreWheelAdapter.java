package com.zallalio.utils.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel items for a score, by default 0 to 999.
 */
public class ScoreWheelAdapter extends NumericWheelAdapter {

	public ScoreWheelAdapter(Context context) {
		this(context, 0, 999);
	}

	public ScoreWheelAdapter(Context context, int min, int max) {
		super(context, min, max);
	}

	/**
	 * Returns the score at index.
	 */
	public int getScore(int index) {
		return getItemValue(index);
	}

}
