package com.zallalio.vbtm.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Cached row views for TournamentListAdapter. position and iconView come from ViewHolder.
 */
public class TournamentViewHolder extends ViewHolder {
	public TextView nameLabel;
	public TextView dateLabel;
	public ImageView downloadButton;
	public ImageView editButton;
	public ImageView saveButton;
}
