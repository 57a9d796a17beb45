/*
 * Holds the icon container, name text and checkbox of one team selection row; position and image
 * come from the base holder.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class SelectionViewHolder extends ViewHolder
{
	public View iconLayout;
	public TextView text;
	public CheckBox checkBox;
}
