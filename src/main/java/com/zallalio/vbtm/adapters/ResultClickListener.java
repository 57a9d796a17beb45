/*
 * Stores the clicked button's view id in the static field shared by every result adapter, then
 * redraws so getRowView can disable that button.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class ResultClickListener implements View.OnClickListener
{
	final ResultListAdapter2 adapter;
	
	ResultClickListener(ResultListAdapter2 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		ResultListAdapter2.selectedButtonId = view.getId();
		this.adapter.notifyDataSetChanged();
	}
}
