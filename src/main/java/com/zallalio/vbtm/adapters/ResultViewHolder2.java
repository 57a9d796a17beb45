/*
 * Holds the looked-up views of one result row so a recycled row skips findViewById. position and
 * image come from the base holder.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;
import com.zallalio.vbtm.view.SyncHorizontalScrollView;

public class ResultViewHolder2 extends ViewHolder
{
	public ViewHolder parentHolder;
	public ViewHolder standingHolder;
	public ViewHolder extraHolder;
	public View header;
	public SyncHorizontalScrollView scrollHeader;
	public SyncHorizontalScrollView scrollStats;
	public Button btTotal;
	public Button btHome;
	public Button btAway;
	public View rowLayout;
	public View iconLayout;
	public TextView text;
}
