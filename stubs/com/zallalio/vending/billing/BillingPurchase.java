// Stands in for the vending library's BillingPurchase: a store purchase read from its signed JSON data.
package com.zallalio.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the JSON text the store signed.
 */
public class BillingPurchase implements StorePurchase {

	private final String itemType;
	private final String signedData;
	private final String signature;
	private final String orderId;
	private final String packageName;
	private final String productId;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;

	/**
	 * @param itemType "inapp" or "subs"
	 * @param signedData the signed JSON text of the purchase
	 * @param signature its signature
	 * @throws JSONException if signedData is not a JSON object
	 */
	public BillingPurchase(String itemType, String signedData, String signature) throws JSONException {
		final JSONObject json = new JSONObject(signedData);
		this.itemType = itemType;
		this.signedData = signedData;
		this.signature = signature;
		orderId = json.optString("orderId");
		packageName = json.optString("packageName");
		productId = json.optString("productId");
		purchaseTime = json.optLong("purchaseTime");
		purchaseState = json.optInt("purchaseState");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	@Override
	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String getItemType() {
		return itemType;
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public int getPurchaseState() {
		return purchaseState;
	}

	@Override
	public long getPurchaseTime() {
		return purchaseTime;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getSignedData() {
		return signedData;
	}
}
