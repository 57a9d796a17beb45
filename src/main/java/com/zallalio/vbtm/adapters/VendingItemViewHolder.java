package com.zallalio.vbtm.adapters;

import android.widget.Button;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * Cached row views for VendingItemAdapter. position comes from BaseViewHolder.
 */
public class VendingItemViewHolder extends BaseViewHolder {
	public TextView nameLabel;
	public TextView descriptionLabel;
	public Button priceButton;
}
