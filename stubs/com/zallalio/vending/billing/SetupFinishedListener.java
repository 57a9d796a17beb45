// Stands in for the vending library's SetupFinishedListener: hears the end of the store connection setup.
package com.zallalio.vending.billing;

/**
 * Told when BillingHelper.startSetup has finished.
 */
public interface SetupFinishedListener {

	void onSetupFinished(BillingResult result);
}
