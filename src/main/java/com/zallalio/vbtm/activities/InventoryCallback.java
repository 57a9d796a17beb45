/*
 * Handles an inventory query result for the activity. A failure closes the products dialog and
 * hides loading. A success refills the SKU adapter and updates the verified flag. It then either
 * passes the purchases fetched with flag true to consumeAsync, or hides loading and opens the
 * products dialog if one was requested.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.vending.billing.BillingPurchase;
import com.zallalio.vending.billing.BillingResult;
import com.zallalio.vending.billing.Inventory;
import com.zallalio.vending.billing.QueryInventoryListener;
import com.zallalio.vending.billing.SkuDetails;

import java.util.List;

class InventoryCallback implements QueryInventoryListener {

    final GenericActivity activity;

    InventoryCallback(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (activity.billingHelper == null || !activity.billingHelper.isSetupDone()) {
            return;
        }

        // This is set before the result is checked, so it becomes true on failure and on success
        // alike.
        activity.ready2 = true;
        
        if (result.isFailure()) {
            if (activity.productsDialog.isShowing()) {
                // Descartar el cuadro de diálogo en caso de que esté visible
                activity.productsDialog.dismiss();
            }
            
            activity.showCancelableLoading(false);
            
        } else if (inventory != null) {

            activity.skuAdapter.clear();

            // Null entries are skipped so the adapter only receives real SKUs.
            for (SkuDetails sku : inventory.getSkuDetails(true)) {
                if (sku != null) {
                    activity.skuAdapter.add(sku);
                }
            }

            activity.skuAdapter.notifyDataSetChanged();

            List<BillingPurchase> lNotConsumed = inventory.getPurchases(false);
            List<BillingPurchase> lSubscriptions = inventory.getPurchases(true);

            // verified is only rewritten when this list is non-empty; otherwise it keeps its
            // earlier value.
            if (!lNotConsumed.isEmpty()) {
                activity.verified = inventory.hasPurchase("3g5a9g5xw0x247k266z68l4hiq07es8d");
            }

            // Consuming needs purchases, network and a loaded profile; on that path loading is not
            // hidden here, and the consume listener takes over.
            if (!lSubscriptions.isEmpty() && activity.getConnection().isNetworkAvailable() && activity.getProfile() != null) {
                activity.billingHelper.consumeAsync(lSubscriptions, activity.consumeListener);
            } else {
                activity.showCancelableLoading(false);

                // busy marks a pending request to open the dialog; clearing it means a later query
                // will not reopen the dialog by itself.
                if (activity.busy && !activity.productsDialog.isShowing()) {
                    activity.busy = false;
                    activity.productsDialog.show();
                }
            }
        }
    }
}
