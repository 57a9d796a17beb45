/*
 * Unchecks the checkbox of the row held by the checked-change listener it was built with, undoing
 * a pending check when the group dialog is cancelled.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final TeamCheckedChangeListener listener;
	
	CancelClickListener(TeamCheckedChangeListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view)
	{
		this.listener.holder.checkBox.setChecked(false);
	}
}
