/*
 * Ends the purchase flow. If billing setup is gone it returns at once, leaving loading as it is.
 * Otherwise a successful purchase goes to consumeAsync with the consume listener, and loading is
 * hidden for any result.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.vending.billing.BillingPurchase;
import com.zallalio.vending.billing.BillingResult;
import com.zallalio.vending.billing.PurchaseFinishedListener;

class PurchaseCallback implements PurchaseFinishedListener {
    
    final GenericActivity activity;

    PurchaseCallback(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
        if (activity.billingHelper == null || !activity.billingHelper.isSetupDone()) {
            return;
        }

        if (result.isSuccess()) {
            activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
        }

        activity.showCancelableLoading(false);
    }
}
