package com.zallalio.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {
	Adapter adapter;
	private final AdapterDataSetObserver dataObserver;
	private View emptyView;

	public LinearListView(Context context) {
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataObserver = new AdapterDataSetObserver(this, this);
	}

	/**
	 * The one observer is moved from the old adapter to the new, so it never listens to two
	 * adapters.
	 */
	public void setAdapter(Adapter _adapter) {
		if (adapter != null && dataObserver != null) {
			// If not the same then mark as invalidated
			if (_adapter == null || !adapter.getClass().equals(_adapter.getClass())) {
				dataObserver.onInvalidated();
			}
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = _adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);

			// Set data-changed for the first time
			dataObserver.onChanged();
		}
	}

	public void setEmptyView(View v) {
		// Hides the outgoing empty view before it is replaced.
		updateEmptyVisibility(false);
		emptyView = v;
		updateEmptyVisibility(adapter == null || adapter.isEmpty());
	}

	/** Update Visibility of emptyView */
	final void updateEmptyVisibility(boolean visible) {
		if (emptyView != null) {
			// Visible
			if (visible) {
				emptyView.setVisibility(VISIBLE);
			}
			// Invisible
			else {
				emptyView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Rebuilds the children from the adapter on each change, and shows the empty view when it has
	 * no items.
	 */
	static final class AdapterDataSetObserver extends DataSetObserver {
		final LinearListView listView;
		final LinearLayout layout;

		AdapterDataSetObserver(LinearListView listView, LinearLayout layout) {
			this.listView = listView;
			this.layout = layout;
		}

		@Override
		public void onChanged() {
			layout.removeAllViews();
			for (int i = 0; i < listView.adapter.getCount(); i++) {
				layout.addView(listView.adapter.getView(i, null, layout));
			}
			listView.updateEmptyVisibility(listView.adapter.isEmpty());
		}

		@Override
		public void onInvalidated() {
			layout.removeAllViews();
			listView.updateEmptyVisibility(true);
		}
	}
}
