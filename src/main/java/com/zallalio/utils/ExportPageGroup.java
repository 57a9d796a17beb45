package com.zallalio.utils;

/**
 * An item on an export page, with its rows split into tables.
 */
public class ExportPageGroup<T> {

	private final T item;
	private final int[] splits;
	private final int groupIndex;

	public ExportPageGroup(T item, int[] splits, int groupIndex) {
		this.item = item;
		this.splits = splits;
		this.groupIndex = groupIndex;
	}

	public T getItem() {
		return item;
	}

	/**
	 * The number of rows in each of the item's tables, in order; together they hold all its rows.
	 */
	public int[] getSplits() {
		return splits;
	}

	/**
	 * The item's index in the paginated list.
	 */
	public int getGroupIndex() {
		return groupIndex;
	}

}
