// Stands in for the vending library's BillingResult: the response code of a store operation.
package com.zallalio.vending.billing;

/**
 * The outcome of a store operation: 0 is success, anything else a failure.
 */
public class BillingResult {

	/** Success. */
	public static final int OK = 0;
	/** The user left the purchase flow. */
	public static final int USER_CANCELED = 1;

	private final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
