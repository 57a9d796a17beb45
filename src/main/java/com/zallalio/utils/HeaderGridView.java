package com.zallalio.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Headers must be added before setAdapter. Once headers exist, the given adapter is wrapped in a
 * HeaderViewGridAdapter.
 */
@TargetApi(11)
public class HeaderGridView extends GridView {

	private ArrayList<HeaderViewInfo> headerInfos = new ArrayList<HeaderViewInfo>();

	@SuppressWarnings("deprecation")
	private void disableClipChildren() {
		// Calls super directly because this class's setClipChildren ignores all calls, so children
		// stay unclipped for the view's lifetime.
		super.setClipChildren(false);
	}

	public HeaderGridView(Context context) {
		super(context);
		disableClipChildren();
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableClipChildren();
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableClipChildren();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Keep the header adapter's column count in sync with the grid
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			if (adapter instanceof HeaderViewGridAdapter) {
				// Two columns is the fallback below API 11, where getNumColumns is not called.
				int numColumns = 2;
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					numColumns = getNumColumns();
				}
				((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);

			}
		}
	}

	/**
	 * Ignored so the value set in the constructors cannot be changed later.
	 */
	@Override
	public void setClipChildren(boolean clipChildren) {
		/* do nothing */
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {

		ListAdapter adapter = getAdapter();
		// After setAdapter, headers can be added only when the adapter is already the header
		// wrapper; otherwise this throws.
		if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
			throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
		}

		HeaderViewInfo info = new HeaderViewInfo();

		FrameLayout fl = new HeaderViewContainer(this, getContext());
		fl.addView(v);

		info.view = v;
		info.viewContainer = fl;
		info.data = data;
		info.isSelectable = isSelectable;

		headerInfos.add(info);

		if (adapter != null) {
			((HeaderViewGridAdapter) adapter).notifyHeadersChanged();
		}

	}

	public void addHeaderView(View v) {
		this.addHeaderView(v, null, true);
	}

	public int getHeaderViewCount() {
		return headerInfos.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the adapter is passed on unwrapped, so any later addHeaderView call
		// throws.
		if (headerInfos.size() > 0) {
			HeaderViewGridAdapter hadapter = new HeaderViewGridAdapter(headerInfos, adapter);

			int numColumns = 2;
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				numColumns = getNumColumns();
			}

			// A count of 1 or less is not applied here. onMeasure sets the count again after every
			// measure pass.
			if (numColumns > 1) {
				hadapter.setNumColumns(numColumns);
			}
			super.setAdapter(hadapter);
		} else {
			super.setAdapter(adapter);
		}
	}

}
