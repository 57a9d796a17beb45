// Stands in for the vending library's StorePurchase: the fields of a purchase as the store signs them.
package com.zallalio.vending.billing;

/**
 * A purchase as the store reports it.
 */
public interface StorePurchase {

	String getDeveloperPayload();

	/** @return "inapp" or "subs" */
	String getItemType();

	String getOrderId();

	String getPackageName();

	String getProductId();

	int getPurchaseState();

	long getPurchaseTime();

	String getToken();

	String getSignature();

	/** @return the JSON text the store signed */
	String getSignedData();
}
