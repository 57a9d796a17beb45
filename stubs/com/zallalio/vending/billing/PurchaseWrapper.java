// Stands in for the vending library's PurchaseWrapper: a purchase rebuilt from data the app kept, to hand back to the store.
package com.zallalio.vending.billing;

import org.json.JSONException;

/**
 * A purchase rebuilt from its item type, signed data and signature, as kept outside the store.
 */
public class PurchaseWrapper extends BillingPurchase {

	public PurchaseWrapper(String itemType, String signedData, String signature) throws JSONException {
		super(itemType, signedData, signature);
	}
}
