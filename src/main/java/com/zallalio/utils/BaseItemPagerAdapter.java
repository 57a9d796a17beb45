package com.zallalio.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each view's tag is its item, and a view matches an object only when the tag is that same
 * instance.
 */
public abstract class BaseItemPagerAdapter<T> extends PagerAdapter {
	private Context context;
	protected final LayoutInflater inflater;
	private ArrayList<T> items = new ArrayList<T>();
	private ArrayList<Object> destroyedItems = new ArrayList<Object>();

	public BaseItemPagerAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Each pass starts empty. instantiateItem and destroyItem only record, and finishUpdate
	 * applies the changes.
	 */
	@Override
	public final void startUpdate(ViewGroup container) {
		items.clear();
		destroyedItems.clear();
	}

	@Override
	public final T instantiateItem(ViewGroup container, int position) {
		T item = getItem(position);
		items.add(item);
		return item;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		destroyedItems.add(object);
	}

	@Override
	public final void finishUpdate(ViewGroup container) {
		ArrayList<View> unboundViews = new ArrayList<View>();

		// Each child is removed for the first destroyed object it belongs to. The loop ends early
		// once no destroyed objects remain.
		for (int i = 0; destroyedItems.size() > 0 && i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);

			Iterator<Object> iterator = destroyedItems.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (isViewFromObject(v, object)) {
					container.removeView(v);
					i--;
					unboundViews.add(v);
					iterator.remove();
					break;
				}
			}
		}

		// Removed views are reused in order. bindItemView gets null when none are left and must
		// return a non-null view.
		for (T item : items) {
			View v = null;
			if (unboundViews.size() > 0) {
				v = unboundViews.remove(0);
			}

			v = bindItemView(item, v, container);
			// The tag must be the item itself, because isViewFromObject compares by reference.
			v.setTag(item);

			container.addView(v);
		}

		items.clear();
		unboundViews.clear();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Items that are equal but are distinct instances do not match.
		return view.getTag() != null && view.getTag() == object;
	}
	
	protected final View findViewForPosition(ViewPager pager, int position) {
		T item = getItem(position);
		return item != null ? pager.findViewWithTag(item) : null;
	}

	protected abstract T getItem(int position);

	protected abstract View bindItemView(T item, View v, ViewGroup parent);
}
