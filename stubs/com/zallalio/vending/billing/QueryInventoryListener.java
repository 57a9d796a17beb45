// Stands in for the vending library's QueryInventoryListener: hears the result of an inventory query.
package com.zallalio.vending.billing;

/**
 * Told when an inventory query has finished.
 */
public interface QueryInventoryListener {

	/**
	 * @param inventory the owned purchases and listed products; null on failure
	 */
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
