/*
 * Reacts to the end of billing setup. On a successful result, and only while the activity's
 * billing helper exists and reports setup done, it starts an asynchronous inventory query that
 * reports to the activity's purchaseListener.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.vending.billing.BillingResult;
import com.zallalio.vending.billing.SetupFinishedListener;

class BillingSetupCallback implements SetupFinishedListener {

    final GenericActivity activity;

    BillingSetupCallback(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.isSuccess()) {

            if (activity.billingHelper == null || !activity.billingHelper.isSetupDone()) {
                return;
            }

            activity.billingHelper.queryInventoryAsync(true, activity.purchaseListener);
        }
    }
}
