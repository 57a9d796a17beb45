// Stands in for the vending library's ConsumeFinishedListener: hears which purchases were consumed.
package com.zallalio.vending.billing;

import java.util.List;

/**
 * Told when a consumption has finished.
 */
public interface ConsumeFinishedListener {

	/**
	 * @param purchases the purchases consumed; empty when none was
	 */
	void onConsumeFinished(List<BillingPurchase> purchases);
}
