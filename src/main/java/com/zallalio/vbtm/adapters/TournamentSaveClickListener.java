/*
 * Sends the published tournament and local copy of the clicked row to the adapter's listener, if
 * one is set. Both are looked up by the holder's position at click time.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

class TournamentSaveClickListener implements View.OnClickListener {
	final TournamentListAdapter adapter;
	final TournamentViewHolder holder;
	TournamentSaveClickListener(TournamentListAdapter adapter, TournamentViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onSaveRequested(adapter.getTournament(holder.position), adapter.getLocalTournament(holder.position));
		}
	}
}
