/*
 * Forwards a delete click to the adapter's listener with the team at the holder's position at
 * click time. Does nothing when no listener is set.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class TeamDeleteClickListener implements View.OnClickListener
{
	final TeamListAdapter adapter;
	final TeamViewHolder holder;
	
	TeamDeleteClickListener(TeamListAdapter adapter, TeamViewHolder holder)
	{
		this.adapter = adapter; 
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		if (this.adapter.listener != null)
		{
			this.adapter.listener.onTeamDelete(this.adapter.getTeam(this.holder.position));
		}
	}
}
