/*
 * Handles the edit action on a tournament row. It looks up the row's tournament at click time and
 * passes it to the listener's onTournamentEdit, unless the tournament is linked to a public
 * tournament, which only shows a toast.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Tournament;

class TournamentSelectClickListener implements View.OnClickListener {

    final TournamentListAdapter2 adapter;
    final TournamentActionHolder holder;

    TournamentSelectClickListener(final TournamentListAdapter2 adapter, final TournamentActionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // Without a listener the click does nothing, not even the toast.
        if (adapter.listener != null) {
            final Tournament tournament = adapter.getTournament(holder.position);
            if (tournament.getPublicTournament() != null) {
                ToastUtils.showToast(adapter.activity, R.string.tournament_unmodifiable);
            } else {
                adapter.listener.onTournamentEdit(tournament);
            }
        }
    }
}
