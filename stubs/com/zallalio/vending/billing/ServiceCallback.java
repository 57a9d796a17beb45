// Stands in for the vending library's ServiceCallback: what the licence check asks of the app and where it reports.
package com.zallalio.vending.billing;

import com.zallalio.vending.verification.PurchaseListener;

/**
 * The app's side of a licence check.
 */
public interface ServiceCallback {

	/** @return the listener told of the final outcome */
	PurchaseListener getPurchaseListener();

	/** @return the nonce the check is bound to */
	long getTimestamp();

	String getPackageName();

	/**
	 * Receives the store's answer.
	 *
	 * @param responseCode 0 licensed, 1 not licensed, 2 old key, 257 store not reached
	 */
	void onLicenseResult(int responseCode, String signedData, String signature);
}
