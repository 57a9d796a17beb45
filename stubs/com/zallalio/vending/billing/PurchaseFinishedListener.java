// Stands in for the vending library's PurchaseFinishedListener: hears the end of a purchase flow.
package com.zallalio.vending.billing;

/**
 * Told when a purchase flow has ended.
 */
public interface PurchaseFinishedListener {

	/**
	 * @param purchase the purchase made; null when the flow ended without one
	 */
	void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
