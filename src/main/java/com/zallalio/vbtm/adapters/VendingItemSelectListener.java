/*
 * Callback that receives the store item whose price button was clicked.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.vending.store.VendingItem;

public interface VendingItemSelectListener {
	void onItemSelected(VendingItem item);
}
