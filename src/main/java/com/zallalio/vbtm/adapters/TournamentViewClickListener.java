/*
 * Opens the tournament on a row through the adapter's listener, looked up by the holder's position
 * at click time. Unlike edit and delete it has no check for public tournaments, and with no
 * listener set it does nothing.
 */
package com.zallalio.vbtm.adapters;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.zallalio.vbtm.model.Tournament;

class TournamentViewClickListener implements View.OnClickListener {

    final TournamentListAdapter2 adapter;
    final TournamentActionHolder holder;

    TournamentViewClickListener(final TournamentListAdapter2 adapter, final TournamentActionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(final View v) {
        if (adapter.listener != null) {
            final Tournament tournament = adapter.getTournament(holder.position);
            adapter.listener.onTournamentOpen(tournament);
        }
    }
}
