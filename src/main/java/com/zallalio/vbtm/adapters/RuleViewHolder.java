package com.zallalio.vbtm.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Cached row views for RuleListAdapter. position comes from ViewHolder.
 */
public class RuleViewHolder extends ViewHolder {
	public CheckBox checkBox;
	public TextView nameLabel;
	public ImageView upButton;
	public ImageView downButton;
}
