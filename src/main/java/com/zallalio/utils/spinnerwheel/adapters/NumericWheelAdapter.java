package com.zallalio.utils.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for a list of numbers, by default the range 0 to 9.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final DataSetObservable observable = new DataSetObservable();
	private final List<Integer> values = new ArrayList<Integer>();
	private int itemResource;
	private int itemTextResource;

	public NumericWheelAdapter(Context context) {
		this(context, 0, 9);
	}

	public NumericWheelAdapter(Context context, int min, int max) {
		this.context = context;
		setRange(min, max);
	}

	/**
	 * The layout of an item; 0 means a plain TextView.
	 */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/**
	 * The id of the TextView inside the item layout; 0 means the layout is the TextView.
	 */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * Replaces the values with min to max, both included.
	 */
	public void setRange(int min, int max) {
		values.clear();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		observable.notifyChanged();
	}

	public void setValues(List<Integer> values) {
		this.values.clear();
		this.values.addAll(values);
		observable.notifyChanged();
	}

	public Integer getItemValue(int index) {
		return values.get(index);
	}

	/**
	 * Returns the index of value, or -1 when it is not among the values.
	 */
	public int getItemIndex(int value) {
		return values.indexOf(value);
	}

	@Override
	public int getItemsCount() {
		return values.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = itemResource != 0
					? LayoutInflater.from(context).inflate(itemResource, parent, false)
					: new TextView(context);
			// The wheel measures and draws its items without a parent, so each item keeps its own
			// layout params for later text changes.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		TextView text = (TextView) (itemTextResource != 0 ? convertView.findViewById(itemTextResource)
				: convertView);
		text.setText(String.valueOf(values.get(index)));
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

}
