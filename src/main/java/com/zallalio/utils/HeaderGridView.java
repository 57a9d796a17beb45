package com.zallalio.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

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

	/**
	 * A header view, the full-width container it sits in, and its item data.
	 */
	static final class HeaderViewInfo {
		View view;
		ViewGroup viewContainer;
		Object data;
		boolean isSelectable;
	}

	/**
	 * Spans the whole grid width, so a header fills the row instead of one column.
	 */
	static final class HeaderViewContainer extends FrameLayout {
		final HeaderGridView grid;

		HeaderViewContainer(HeaderGridView grid, Context context) {
			super(context);
			this.grid = grid;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int targetWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
		}
	}

	/**
	 * Puts each header in the first cell of its own row, followed by invisible cells of the same
	 * height, and the wrapped adapter's items after the headers.
	 */
	static final class HeaderViewGridAdapter implements WrapperListAdapter {
		private final DataSetObservable dataSetObservable = new DataSetObservable();
		private final ArrayList<HeaderViewInfo> headerViewInfos;
		private final ListAdapter adapter;
		private int numColumns = 1;

		HeaderViewGridAdapter(ArrayList<HeaderViewInfo> headerViewInfos, ListAdapter adapter) {
			this.headerViewInfos = headerViewInfos;
			this.adapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (numColumns > 0 && this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyHeadersChanged();
			}
		}

		void notifyHeadersChanged() {
			dataSetObservable.notifyChanged();
		}

		private int getHeaderCells() {
			return headerViewInfos.size() * numColumns;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean isEmpty() {
			return (adapter == null || adapter.isEmpty()) && headerViewInfos.isEmpty();
		}

		@Override
		public int getCount() {
			return getHeaderCells() + (adapter != null ? adapter.getCount() : 0);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < getHeaderCells()) {
				return position % numColumns == 0 && headerViewInfos.get(position / numColumns).isSelectable;
			}
			return adapter.isEnabled(position - getHeaderCells());
		}

		@Override
		public Object getItem(int position) {
			if (position < getHeaderCells()) {
				return position % numColumns == 0 ? headerViewInfos.get(position / numColumns).data : null;
			}
			return adapter.getItem(position - getHeaderCells());
		}

		@Override
		public long getItemId(int position) {
			if (adapter != null && position >= getHeaderCells()) {
				return adapter.getItemId(position - getHeaderCells());
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter != null && adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < getHeaderCells()) {
				View header = headerViewInfos.get(position / numColumns).viewContainer;
				if (position % numColumns == 0) {
					return header;
				}
				// The other cells of a header row hold a blank view as tall as the header.
				if (convertView == null) {
					convertView = new View(parent.getContext());
				}
				convertView.setVisibility(View.INVISIBLE);
				convertView.setMinimumHeight(header.getHeight());
				return convertView;
			}
			return adapter.getView(position - getHeaderCells(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < getHeaderCells()) {
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
			return adapter.getItemViewType(position - getHeaderCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter != null ? adapter.getViewTypeCount() : 1;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			dataSetObservable.registerObserver(observer);
			if (adapter != null) {
				adapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			dataSetObservable.unregisterObserver(observer);
			if (adapter != null) {
				adapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
