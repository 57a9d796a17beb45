package com.zallalio.utils.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes read by {@link PictureLoader}, in file order.
 */
public class PictureHolder {

	private final List<PictureItem> items = new ArrayList<PictureItem>();

	public List<PictureItem> getItems() {
		return items;
	}

}
