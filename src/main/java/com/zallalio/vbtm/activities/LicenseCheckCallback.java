/*
 * Inventory listener for license checks. On a successful query with an inventory, it sets the
 * activity's verified flag from a purchase check. It then runs the given callback whether or not
 * the query succeeded.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.vending.billing.BillingResult;
import com.zallalio.vending.billing.Inventory;
import com.zallalio.vending.billing.QueryInventoryListener;

class LicenseCheckCallback implements QueryInventoryListener {

    final GenericActivity activity;
    final Runnable onSuccess;

    LicenseCheckCallback(GenericActivity activity, Runnable onSuccess) {
        this.activity = activity;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (result.isSuccess()) {
            if (inventory != null) {
                activity.verified = inventory.hasPurchase("3g5a9g5xw0x247k266z68l4hiq07es8d");
            }
        }

        onSuccess.run();
    }
}
