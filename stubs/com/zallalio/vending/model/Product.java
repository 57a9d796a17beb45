// Stands in for the vending library's Product: a product the app's server lists for sale.
package com.zallalio.vending.model;

import com.zallalio.vending.store.VendingItem;

/**
 * A product listed for sale.
 */
public class Product implements VendingItem {

	private String productId;
	private String type;
	private String title;
	private String description;
	private String price;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(String price) {
		this.price = price;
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
