package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Cached row views for result rows. position and iconView come from ViewHolder.
 */
public class ResultViewHolder extends ViewHolder {
	public ViewHolder nestedHolder;
	public TextView label;
	public View layoutIcon;
}
