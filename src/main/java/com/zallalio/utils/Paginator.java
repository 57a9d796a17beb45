package com.zallalio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out over export pages. Each item's rows are split into tables of at most maxRows
 * rows; the tables follow each other, columns to a row, and a page takes rows of tables while
 * their heights add up to at most maxRows.
 */
public class Paginator<T> {

	private final List<ExportPage<T>> pages = new ArrayList<ExportPage<T>>();

	public Paginator(int maxRows, int columns, List<T> items, ItemCounter<T> counter) {
		List<ExportPageGroup<T>> tableGroups = new ArrayList<ExportPageGroup<T>>();
		List<Integer> tableSplits = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			int count = counter.count(items.get(i));
			int[] splits = new int[(count + maxRows - 1) / maxRows];
			for (int j = 0; j < splits.length; j++) {
				splits[j] = Math.min(maxRows, count - j * maxRows);
			}
			ExportPageGroup<T> group = new ExportPageGroup<T>(items.get(i), splits, i);
			for (int j = 0; j < splits.length; j++) {
				tableGroups.add(group);
				tableSplits.add(j);
			}
		}

		ExportPage<T> page = null;
		int usedRows = 0;
		for (int start = 0; start < tableGroups.size(); start += columns) {
			int end = Math.min(start + columns, tableGroups.size());
			int rowHeight = 0;
			for (int t = start; t < end; t++) {
				rowHeight = Math.max(rowHeight, tableGroups.get(t).getSplits()[tableSplits.get(t)]);
			}
			if (page == null || usedRows + rowHeight > maxRows) {
				page = new ExportPage<T>();
				pages.add(page);
				usedRows = 0;
			}
			usedRows += rowHeight;
			for (int t = start; t < end; t++) {
				page.addSplit(tableGroups.get(t), tableSplits.get(t));
			}
		}
	}

	public List<ExportPage<T>> getPages() {
		return pages;
	}

}
