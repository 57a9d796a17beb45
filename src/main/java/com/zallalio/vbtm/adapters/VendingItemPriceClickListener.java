/*
 * Forwards a price button click to the adapter's listener, passing the item at the holder's
 * position at click time.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class VendingItemPriceClickListener implements View.OnClickListener {
	final VendingItemAdapter adapter;
	final VendingItemViewHolder holder;

	VendingItemPriceClickListener(VendingItemAdapter adapter, VendingItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
        adapter.listener.onItemSelected(adapter.items.get(holder.position));
	}
}
