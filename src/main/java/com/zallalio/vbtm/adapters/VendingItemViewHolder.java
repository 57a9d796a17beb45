package com.zallalio.vbtm.adapters;

import android.widget.Button;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Cached row views for VendingItemAdapter. position comes from ViewHolder.
 */
public class VendingItemViewHolder extends ViewHolder {
	public TextView nameLabel;
	public TextView descriptionLabel;
	public Button priceButton;
}
