package com.zallalio.utils.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallalio.utils.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its adapter's items around the current one. Dragging turns it item by item,
 * a tap before or after the middle moves one item back or forward.
 */
public abstract class AbstractWheel extends View {

	/** Items shown at once, the current one in the middle. */
	protected static final int VISIBLE_ITEMS = 3;

	protected WheelViewAdapter viewAdapter;
	protected int currentItem;
	/** How far the items are dragged off their places, in pixels along the wheel. */
	protected int scrollOffset;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelValueSelectedListener> valueSelectedListeners = new ArrayList<OnWheelValueSelectedListener>();
	private final DataSetObserver dataObserver = new WheelDataObserver(this);
	private int touchStart, touchLast, itemOnTouch;
	private boolean dragged;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		onDataChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The index is kept within the items; the changing listeners hear of a change.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addValueSelectedListener(OnWheelValueSelectedListener listener) {
		valueSelectedListeners.add(listener);
	}

	/**
	 * Called when the adapter's items change: the current item is kept within them.
	 */
	void onDataChanged() {
		setCurrentItem(currentItem);
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int position = getMotionEventPosition(event);
		int itemSize = getItemDimension();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStart = touchLast = position;
				itemOnTouch = currentItem;
				dragged = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				dragged |= Math.abs(position - touchStart) > itemSize / 4;
				scrollOffset += position - touchLast;
				touchLast = position;
				// Each whole item dragged past moves the current item by one.
				while (scrollOffset >= itemSize && currentItem > 0) {
					scrollOffset -= itemSize;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset <= -itemSize && currentItem < getItemsCount() - 1) {
					scrollOffset += itemSize;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					// A tap before the middle item goes back one, after it forward one.
					int middle = getBaseDimension() / 2;
					if (position < middle - itemSize / 2) {
						setCurrentItem(currentItem - 1);
					} else if (position > middle + itemSize / 2) {
						setCurrentItem(currentItem + 1);
					}
				} else if (scrollOffset > itemSize / 2) {
					setCurrentItem(currentItem - 1);
				} else if (scrollOffset < -itemSize / 2) {
					setCurrentItem(currentItem + 1);
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				if (itemOnTouch != currentItem) {
					for (OnWheelValueSelectedListener listener : valueSelectedListeners) {
						listener.onValueSelected(this, itemOnTouch, currentItem);
					}
				}
				itemOnTouch = currentItem;
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() > 0) {
			drawItems(canvas);
		}
	}

	/** The size of one item along the wheel. */
	protected abstract int getItemDimension();

	/** The size of the whole wheel along its direction. */
	protected abstract int getBaseDimension();

	/** The event's coordinate along the wheel. */
	protected abstract int getMotionEventPosition(MotionEvent event);

	/** Draws the items around the current one, moved by scrollOffset. */
	protected abstract void drawItems(Canvas canvas);

}
