package com.zallalio.vbtm.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * Cached row views for TournamentListAdapter. position and iconView come from BaseViewHolder.
 */
public class TournamentViewHolder extends BaseViewHolder {
	public TextView nameLabel;
	public TextView dateLabel;
	public ImageView downloadButton;
	public ImageView editButton;
	public ImageView saveButton;
}
