package com.zallalio.vbtm.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * Cached row views for RuleListAdapter. position comes from BaseViewHolder.
 */
public class RuleViewHolder extends BaseViewHolder {
	public CheckBox checkBox;
	public TextView nameLabel;
	public ImageView upButton;
	public ImageView downButton;
}
