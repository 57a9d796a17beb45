/*
 * On click, resets the selected index to 0 and asks the server connection to consume the purchases
 * stored in Preferences for the activity's profile; with none stored, no request goes out.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.beans.Purchase;

import java.util.List;

class PurchaseClickListener implements View.OnClickListener {
	final GenericActivity activity;

	PurchaseClickListener(final GenericActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.setSelectedIndex(0);
		final List<Purchase> purchases = Preferences.getPurchases();
		if (!purchases.isEmpty()) {
			activity.getConnection().consumePurchases(activity.getProfile(), purchases);
		}
	}
}
