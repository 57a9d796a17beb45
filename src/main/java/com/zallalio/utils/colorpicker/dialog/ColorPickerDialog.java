/*
 * Builds its whole layout in code: two color panels side by side, four labelled sliders and two
 * buttons. Every slider reports to one shared ColorSeekBarListener, which calls onSlidersChanged
 * when the user moves a bar. That method rebuilds color from the hue, saturation and value bars
 * and shows it in the new panel only. setColor instead loads a color into both panels and all
 * sliders. The alpha row and both buttons start hidden; they appear through setAlphaSliderVisible
 * and the button setters.
 */
package com.zallalio.utils.colorpicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallalio.utils.DismissClickListener;
import com.zallalio.utils.colorpicker.view.ColorPanelView;

/**
 * Picks a color by hue, saturation, value and, when its slider is shown, alpha. The old color and
 * the new one are shown side by side. A button click dismisses the dialog, then calls its
 * listener.
 */
public class ColorPickerDialog extends Dialog {

	private final ColorPanelView oldColorPanel, newColorPanel;
	private final SeekBar hueBar, saturationBar, valueBar, alphaBar;
	private final View alphaRow;
	private final Button positiveButton, negativeButton;
	private int color = Color.BLACK;

	public ColorPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 8 dp to pixels, which sets the padding and the panel height. For example,
		// density 2 gives 16 px of padding and panels 80 px tall.
		final int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);

		LinearLayout panels = new LinearLayout(context);
		oldColorPanel = new ColorPanelView(context);
		newColorPanel = new ColorPanelView(context);
		// A width of 0 with weight 1 on both panels splits the row evenly between the old and new
		// colors.
		panels.addView(oldColorPanel, new LinearLayout.LayoutParams(0, padding * 5, 1));
		panels.addView(newColorPanel, new LinearLayout.LayoutParams(0, padding * 5, 1));
		content.addView(panels);

		// The listener knows only the dialog, not which bar moved, so onSlidersChanged reads every
		// bar each time.
		SeekBar.OnSeekBarChangeListener listener = new ColorSeekBarListener(this);
		// The ranges match the HSV form: hue in degrees 0 to 360, saturation and value in percent
		// 0 to 100, and alpha 0 to 255.
		hueBar = addSlider(content, "H", 360, listener);
		saturationBar = addSlider(content, "S", 100, listener);
		valueBar = addSlider(content, "V", 100, listener);
		alphaBar = addSlider(content, "A", 255, listener);
		// addSlider puts each bar in its own row next to its label, so hiding the parent row hides
		// both the label and the bar.
		alphaRow = (View) alphaBar.getParent();
		alphaRow.setVisibility(View.GONE);

		LinearLayout buttons = new LinearLayout(context);
		negativeButton = new Button(context);
		positiveButton = new Button(context);
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		negativeButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		content.addView(buttons);

		setContentView(content);
	}

	private SeekBar addSlider(LinearLayout content, String label, int max, SeekBar.OnSeekBarChangeListener listener) {
		LinearLayout row = new LinearLayout(getContext());
		TextView labelView = new TextView(getContext());
		labelView.setText(label);
		row.addView(labelView);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setOnSeekBarChangeListener(listener);
		row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.addView(row);
		return bar;
	}

	/**
	 * Shows color as the old and the new color and sets the sliders to it.
	 */
	public void setColor(int color) {
		this.color = color;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// setProgress from code reaches the listener with fromUser false, so these calls leave the
		// color exactly as passed. Saturation and value are scaled from 0..1 to whole percent; for
		// example, 0.456 becomes 46.
		hueBar.setProgress(Math.round(hsv[0]));
		saturationBar.setProgress(Math.round(hsv[1] * 100));
		valueBar.setProgress(Math.round(hsv[2] * 100));
		alphaBar.setProgress(Color.alpha(color));
		oldColorPanel.setColor(color);
		newColorPanel.setColor(color);
	}

	public int getColor() {
		return color;
	}

	/**
	 * Without the alpha slider the picked colors are opaque.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the new color from the sliders.
	 */
	void onSlidersChanged() {
		// With the row hidden the color is opaque even if setColor stored a translucent one; with
		// the row shown the alpha bar is used.
		int alpha = alphaRow.getVisibility() == View.VISIBLE ? alphaBar.getProgress() : 0xff;
		// The color is rebuilt from the rounded slider positions, so a color from setColor can
		// shift a little once any slider moves; for example, a saturation of 46 gives 0.46.
		color = Color.HSVToColor(alpha, new float[] { hueBar.getProgress(), saturationBar.getProgress() / 100f,
				valueBar.getProgress() / 100f });
		newColorPanel.setColor(color);
	}

	public ColorPickerDialog setPositiveButton(int text, View.OnClickListener listener) {
		return setButton(positiveButton, text, listener);
	}

	public ColorPickerDialog setNegativeButton(int text, View.OnClickListener listener) {
		return setButton(negativeButton, text, listener);
	}

	private ColorPickerDialog setButton(Button button, int text, View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The dialog is dismissed before the listener runs, and color is not reset, so the
		// listener can still read getColor().
		button.setOnClickListener(new DismissClickListener(this, listener));
		return this;
	}

}
