/*
 * Draws a vertical wheel by measuring, laying out and painting the adapter's item views straight
 * onto its own canvas, without adding them as children. onMeasure sizes the view from the first
 * and last items and stores itemHeight. getItemDimension hands that height to the base class for
 * touch handling, and drawItems stacks the items around the current one, shifted by scrollOffset.
 * Item views are cached by index and dropped whenever the adapter's data changes.
 */
package com.zallalio.utils.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel turning up and down, with the current item between two lines in the middle.
 */
public class WheelVerticalView extends AbstractWheel {

	private final Paint linePaint = new Paint();
	/** Item views by index, reused from draw to draw. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private int itemHeight;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xff33b5e5);
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	void onDataChanged() {
		// Cleared before the base call, so views made for the old data are not handed back to the
		// adapter as convertView.
		itemViews.clear();
		super.onDataChanged();
	}

	private View getItemView(int index, int width) {
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		itemViews.put(index, view);
		// A width of 0 leaves the width unconstrained, which lets onMeasure read each item's
		// natural width; the height is always unconstrained.
		view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		// The wheels hold ordered numbers: the first and the last item are the widest.
		for (int i = 0; i < getItemsCount(); i += Math.max(1, getItemsCount() - 1)) {
			View view = getItemView(i, 0);
			width = Math.max(width, view.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected int getItemDimension() {
		// Kept at least 1 before the first measure: with 0, the base class's drag loops would not
		// reduce scrollOffset and would run the current item to an end.
		return Math.max(1, itemHeight);
	}

	@Override
	protected int getBaseDimension() {
		return getHeight();
	}

	@Override
	protected int getMotionEventPosition(MotionEvent event) {
		return (int) event.getY();
	}

	@Override
	protected void drawItems(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int itemSize = getItemDimension();
		// Example: a height of 300 and items of 100 give a top of 100, so item i is drawn at 100 +
		// i*100 + scrollOffset, and the two lines sit at 100 and 200.
		int top = getHeight() / 2 - itemSize / 2;
		// One item more on each side, so dragged items slide in from the edges.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			View view = getItemView(index, width);
			view.layout(0, 0, width, itemSize);
			canvas.save();
			canvas.translate(getPaddingLeft(), top + i * itemSize + scrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemSize, getWidth(), top + itemSize, linePaint);
	}

}
