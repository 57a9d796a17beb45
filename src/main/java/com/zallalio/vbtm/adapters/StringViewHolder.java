/*
 * Keeps the text view of one string row so a recycled row skips the lookup; position comes from
 * the base holder.
 */
package com.zallalio.vbtm.adapters;

import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class StringViewHolder extends ViewHolder
{
	public TextView text;
}
