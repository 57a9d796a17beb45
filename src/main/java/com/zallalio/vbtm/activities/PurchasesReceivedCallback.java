/*
 * Runs after store purchases are consumed. Each one is turned into a local Purchase, and new ones
 * are merged into the list kept in preferences, which is then saved. With network and a profile,
 * the whole list is sent to the server while loading shows.
 */
package com.zallalio.vbtm.activities;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.beans.Purchase;
import com.zallalio.vending.billing.BillingPurchase;
import com.zallalio.vending.billing.ConsumeFinishedListener;

import java.util.List;

class PurchasesReceivedCallback implements ConsumeFinishedListener {

    final GenericActivity activity;

    PurchasesReceivedCallback(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(List<BillingPurchase> purchases) {
        // An empty result leaves the stored list untouched.
        if (purchases.isEmpty()) {
            return;
        }

        List<Purchase> list = Preferences.getPurchases();
        // Merging runs under the list's own lock; duplicates are judged by Purchase equality, so
        // an already stored purchase is not added twice.
        synchronized (list) {

            for (BillingPurchase s : purchases) {

                Purchase p = Purchase.fromStoreData(s);
                if (!list.contains(p)) {
                    list.add(p);
                }
            }
        }

        Preferences.setPurchases(list);

        // The full stored list is sent, including purchases kept from earlier calls, not only the
        // new ones.
        if (activity.getConnection().isNetworkAvailable() && activity.getProfile() != null && !list.isEmpty()) {
            activity.showCancelableLoading(true);

            activity.getConnection().consumePurchases(activity.getProfile(), list);
        }
    }
}
