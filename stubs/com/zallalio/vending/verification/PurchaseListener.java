// Stands in for the vending library's PurchaseListener: hears the outcome of a licence verification.
package com.zallalio.vending.verification;

/**
 * Told of the outcome of a licence verification.
 */
public interface PurchaseListener {

	/** The licence is verified; the signed data and signature prove it. */
	void onVerified(String signedData, String signature);

	/**
	 * @param errorCode 1 not licensed, 2 old key, 503 server unavailable, 257 server not reached
	 */
	void onVerificationFailed(int errorCode);
}
