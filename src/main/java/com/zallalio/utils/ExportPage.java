package com.zallalio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items on one export page. The first item may start and the last may end part-way, at the
 * splits getFirstIndex and getLastIndex; the items between are shown whole.
 */
public class ExportPage<T> {

	private final List<ExportPageGroup<T>> pageGroups = new ArrayList<ExportPageGroup<T>>();
	private int firstIndex;
	private int lastIndex;

	public List<ExportPageGroup<T>> getPageGroups() {
		return pageGroups;
	}

	/**
	 * The first split of the first item on this page.
	 */
	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * The last split of the last item on this page.
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Adds the table at split of group, which follows the tables added before.
	 */
	void addSplit(ExportPageGroup<T> group, int split) {
		if (pageGroups.isEmpty()) {
			firstIndex = split;
		}
		if (pageGroups.isEmpty() || pageGroups.get(pageGroups.size() - 1) != group) {
			pageGroups.add(group);
		}
		lastIndex = split;
	}

}
