package com.zallalio.utils;

import android.widget.ImageView;

/**
 * Base of the list row holders: the row's position and its common image views.
 */
public class ViewHolder {
	public int position;
	public ImageView image;
	public ImageView imageView;
	public ImageView iconView;
}
