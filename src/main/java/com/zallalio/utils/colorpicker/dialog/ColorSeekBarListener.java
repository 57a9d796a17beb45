/*
 * Passes slider moves on to ColorPickerDialog.onSlidersChanged. Moves from setProgress in code are
 * skipped, so setColor does not rebuild the color from rounded slider values.
 */
package com.zallalio.utils.colorpicker.dialog;

import android.widget.SeekBar;

/**
 * Updates the dialog's color when the user moves a slider.
 */
final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ColorPickerDialog dialog;

	ColorSeekBarListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			dialog.onSlidersChanged();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
