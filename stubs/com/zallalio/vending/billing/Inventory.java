// Stands in for the vending library's Inventory: the purchases owned and the products listed, as one query found them.
package com.zallalio.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the store: owned purchases and listed products.
 */
public class Inventory {

	private final List<BillingPurchase> purchases;
	private final List<SkuDetails> skuDetails;

	Inventory(List<BillingPurchase> purchases, List<SkuDetails> skuDetails) {
		this.purchases = purchases;
		this.skuDetails = skuDetails;
	}

	/**
	 * @return whether a purchase of the product is owned
	 */
	public boolean hasPurchase(String sku) {
		for (final BillingPurchase purchase : purchases) {
			if (sku.equals(purchase.getProductId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param subscriptions true for subscriptions ("subs"), false for one-time products ("inapp")
	 * @return the listed products of that kind
	 */
	public List<SkuDetails> getSkuDetails(boolean subscriptions) {
		final List<SkuDetails> result = new ArrayList<SkuDetails>();
		for (final SkuDetails details : skuDetails) {
			if (subscriptions == "subs".equals(details.getItemType())) {
				result.add(details);
			}
		}
		return result;
	}

	/**
	 * @param subscriptions true for subscriptions ("subs"), false for one-time products ("inapp")
	 * @return the owned purchases of that kind
	 */
	public List<BillingPurchase> getPurchases(boolean subscriptions) {
		final List<BillingPurchase> result = new ArrayList<BillingPurchase>();
		for (final BillingPurchase purchase : purchases) {
			if (subscriptions == "subs".equals(purchase.getItemType())) {
				result.add(purchase);
			}
		}
		return result;
	}
}
