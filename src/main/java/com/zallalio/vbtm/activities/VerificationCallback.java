/*
 * Turns license verification results into activity actions. Success stores the signed data and
 * signature, then calls ensureExpansionThen(true) with the success callback. Failure with network
 * clears the stored credentials and, by error code, posts a retry, the warn dialog for 503, or for
 * 1 and 2 disables checks and posts the error callback; offline failure calls
 * ensureExpansionThen(false) with the error callback.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.utils.connection.ServerClient;
import com.zallalio.vending.verification.PurchaseListener;

final class VerificationCallback implements PurchaseListener {
	private final Runnable successCallback, errorCallback;
	final GenericActivity activity;

	public VerificationCallback(final GenericActivity activity, final Runnable successCallback, final Runnable errorCallback) {
		this.activity = activity;
		this.successCallback = successCallback;
		this.errorCallback = errorCallback;
	}

	@Override
	public void onVerified(final String signedData, final String signature) {
		activity.initScreen("Verifica riuscita…");
		ServerClient.saveCredentials(signedData, signature);
		activity.ensureExpansionThen(true, successCallback);
	}

	@Override
	public void onVerificationFailed(final int errorCode) {
		if (activity.getConnection().isNetworkAvailable()) {
			ServerClient.saveCredentials((String) null, (String) null);
			switch (errorCode) {
			// Placed first but still matches only codes other than 503, 1 and 2.
			default:
				activity.getHandler().post(new VerificationRetryRunnable(this));
				break;
			case 503:
				activity.initScreen("Verifica non riuscita server non raggiungibile…");
				activity.getHandler().post(new ShowDialogRunnable(this));
				break;
			case 1:
			case 2:
				activity.initScreen("Verifica non riuscita…");
				ServerClient.setCheckEnabled(false);
				activity.getHandler().post(errorCallback);
				break;
			}
		} else {
			activity.ensureExpansionThen(false, errorCallback);
		}
	}
}
