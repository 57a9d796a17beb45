/*
 * Turns a pick in the group dialog into an assignToGroup call for the row holder and entry that
 * started it. The picked list position is passed as the group index.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.database.ResultEntry;

class GroupItemClickListener implements AdapterView.OnItemClickListener
{
	final TeamCheckedChangeListener listener;
	final ResultEntry result;
	
	GroupItemClickListener(TeamCheckedChangeListener listener, ResultEntry result)
	{
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.listener.adapter.assignToGroup(this.listener.holder, this.result, position);
	}
}
