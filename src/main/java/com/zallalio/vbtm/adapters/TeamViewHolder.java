/*
 * Holds the icon container, name text and delete button of one team row; position and image come
 * from the base holder.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class TeamViewHolder extends ViewHolder
{
	public View iconLayout;
	public TextView text;
	public ImageView deleteButton;
}
