package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * Cached row views for result rows. position and iconView come from BaseViewHolder.
 */
public class ResultViewHolder extends BaseViewHolder {
	public BaseViewHolder nestedHolder;
	public TextView label;
	public View layoutIcon;
}
