/*
 * Draws one color inside a border that is 1 dp wide. setColor stores the color and invalidates the
 * view so that onDraw repaints it. getColorName matches the color against a fixed table of names,
 * and getColorValue formats it as hex.
 */
package com.zallalio.utils.colorpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A clickable panel that shows one color inside a border.
 */
public class ColorPanelView extends View {

	/** Named colors, each name followed by its value; getColorName picks the nearest. */
	private static final Object[] COLOR_NAMES = { "Black", Color.BLACK, "White", Color.WHITE, "Gray", Color.GRAY,
			"Silver", 0xffc0c0c0, "Red", Color.RED, "Maroon", 0xff800000, "Orange", 0xffffa500, "Yellow",
			Color.YELLOW, "Olive", 0xff808000, "Green", 0xff008000, "Lime", Color.GREEN, "Teal", 0xff008080,
			"Cyan", Color.CYAN, "Blue", Color.BLUE, "Navy", 0xff000080, "Purple", 0xff800080, "Magenta",
			Color.MAGENTA, "Pink", 0xffffc0cb, "Brown", 0xffa52a2a, "Gold", 0xffffd700 };

	private final Paint borderPaint = new Paint();
	private final Paint colorPaint = new Paint();
	private final float borderWidth;
	private int color = Color.BLACK;

	public ColorPanelView(Context context) {
		this(context, null);
	}

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density is pixels per dp, so the border is 1 dp wide; for example, density 3 gives 3 px.
		borderWidth = context.getResources().getDisplayMetrics().density;
		borderPaint.setColor(0xff6e6e6e);
		setClickable(true);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	/**
	 * The name of the named color nearest to this one.
	 */
	public String getColorName() {
		String name = null;
		double nearest = Double.MAX_VALUE;
		// The table holds pairs, hence the step of 2. The distance is squared RGB distance with
		// alpha ignored. Because the test is a strict less-than, a tie goes to the earlier name.
		// For example, 0xff7f7f7f is 243 from Gray's 0xff888888 but 12675 from Silver, so it is
		// named Gray.
		for (int i = 0; i < COLOR_NAMES.length; i += 2) {
			int named = (Integer) COLOR_NAMES[i + 1];
			double distance = Math.pow(Color.red(named) - Color.red(color), 2)
					+ Math.pow(Color.green(named) - Color.green(color), 2)
					+ Math.pow(Color.blue(named) - Color.blue(color), 2);
			if (distance < nearest) {
				nearest = distance;
				name = (String) COLOR_NAMES[i];
			}
		}
		return name;
	}

	/**
	 * The color as #AARRGGBB.
	 */
	public String getColorValue() {
		// %X prints an int as unsigned hex, so 0xffff0000 becomes #FFFF0000 rather than a negative
		// number.
		return String.format("#%08X", color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
		// The inner area is painted white before the color, so a translucent color blends with
		// white instead of the gray border.
		colorPaint.setColor(Color.WHITE);
		canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, colorPaint);
		colorPaint.setColor(color);
		canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, colorPaint);
	}

}
