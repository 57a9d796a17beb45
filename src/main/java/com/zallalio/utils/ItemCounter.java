package com.zallalio.utils;

/**
 * Counts the rows an item takes up, for {@link Paginator}.
 */
public interface ItemCounter<T> {
	int count(T item);
}
