// Stands in for the vending library's BillingDelegate: the app's side of the store, backed by its own server.
package com.zallalio.vending.billing;

import com.zallalio.vending.model.Product;

import java.util.List;

/**
 * Answers the store's questions through the app's server.
 */
public interface BillingDelegate {

	/** @return whether the server accepts the purchase */
	boolean verifyPurchase(String data, String signature);

	/** @return the products the server offers; null when it cannot be reached */
	List<Product> getPurchases();

	/** @return the developer payload the server gives for the product; null when none */
	String getSkuDetails(String itemId);

	/** @return whether the server accepts the purchase for consumption */
	boolean verifyPurchaseToConsume(String data, String signature);
}
