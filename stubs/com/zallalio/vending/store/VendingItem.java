// Stands in for the vending library's VendingItem: an item the store offers, as a list row shows it.
package com.zallalio.vending.store;

/**
 * An item offered for sale.
 */
public interface VendingItem {

	String getTitle();

	String getDescription();

	/** @return the formatted price */
	String getPrice();
}
