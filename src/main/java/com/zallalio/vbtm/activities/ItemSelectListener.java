package com.zallalio.vbtm.activities;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.VendingItemSelectListener;
import com.zallalio.vending.billing.SkuDetails;

class ItemSelectListener implements VendingItemSelectListener {

    final GenericActivity activity;

    ItemSelectListener(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(SkuDetails item) {
        activity.productsDialog.dismiss();

        if (!activity.getConnection().isNetworkAvailable() || activity.getProfile() == null) {
            ToastUtils.showToast(activity.getActivity(), R.string.waiting_connection);
            return;
        }

        if (activity.billingHelper == null || !activity.billingHelper.isSetupDone()) {
            return;
        }

        activity.showCancelableLoading(activity.billingHelper.launchPurchaseFlow(activity.getActivity(), item.getSku(), 500, activity.queryListener));
    }
}
