// Stands in for the vending library's SkuDetails: the store's listing of one product.
package com.zallalio.vending.billing;

import com.zallalio.vending.store.VendingItem;

/**
 * The store's listing of one product (SKU).
 */
public class SkuDetails implements VendingItem {

	private final String itemType;
	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	/**
	 * @param itemType "inapp" or "subs"
	 */
	public SkuDetails(String itemType, String sku, String title, String description, String price) {
		this.itemType = itemType;
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getPrice() {
		return price;
	}
}
