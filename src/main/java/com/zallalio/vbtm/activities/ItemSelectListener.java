/*
 * Starts a purchase when an item is picked. The products dialog closes first. The purchase flow
 * then launches only with network, a loaded profile and finished billing setup.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.VendingItemSelectListener;
import com.zallalio.vending.billing.SkuDetails;
import com.zallalio.vending.store.VendingItem;

class ItemSelectListener implements VendingItemSelectListener {

    final GenericActivity activity;

    ItemSelectListener(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(VendingItem item) {
        activity.productsDialog.dismiss();

        if (!activity.getConnection().isNetworkAvailable() || activity.getProfile() == null) {
            ToastUtils.showToast(activity.getActivity(), R.string.waiting_connection);
            return;
        }

        if (activity.billingHelper == null || !activity.billingHelper.isSetupDone()) {
            return;
        }

        // Items reaching here must be SkuDetails, as the cast shows; loading is shown exactly when
        // launchPurchaseFlow returns true.
        activity.showCancelableLoading(activity.billingHelper.launchPurchaseFlow(activity.getActivity(), ((SkuDetails) item).getSku(), 500, activity.queryListener));
    }
}
