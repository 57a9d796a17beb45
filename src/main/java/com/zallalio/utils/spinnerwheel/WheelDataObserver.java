/*
 * Passes both adapter notices, changed and invalidated, to the wheel's onDataChanged, which keeps
 * the current item in range and relays out.
 */
package com.zallalio.utils.spinnerwheel;

import android.database.DataSetObserver;

final class WheelDataObserver extends DataSetObserver {

	final AbstractWheel wheel;

	WheelDataObserver(AbstractWheel wheel) {
		this.wheel = wheel;
	}

	@Override
	public void onChanged() {
		wheel.onDataChanged();
	}

	@Override
	public void onInvalidated() {
		wheel.onDataChanged();
	}

}
