package com.zallalio.utils.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A list adapter split into sections. Each row comes from {@link #getRowView}, then
 * {@link #bindSectionHeader} shows or hides its header: it is shown on the first row of a section.
 */
public abstract class GroupListAdapter extends BaseAdapter implements SectionIndexer {

	private boolean headerVisible;

	public GroupListAdapter() {
	}

	/**
	 * Forces the header on every row while set, as the export does for the first row of each
	 * table.
	 */
	public void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getRowView(position, convertView, parent);
		bindSectionHeader(v, position,
				headerVisible || getPositionForSection(getSectionForPosition(position)) == position);
		// The last row asks for the next page.
		if (position == getCount() - 1) {
			onNextPageRequested(getSectionForPosition(position) + 1);
		}
		return v;
	}

	public abstract View getRowView(int position, View convertView, ViewGroup parent);

	/**
	 * Shows the row's section header when firstInSection is true, hides it otherwise.
	 */
	protected abstract void bindSectionHeader(View view, int position, boolean firstInSection);

	/**
	 * Sets up a header pinned at the top of the list for the section at position.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/**
	 * Called when the last row is shown, with the index past the last section.
	 */
	protected abstract void onNextPageRequested(int page);

}
