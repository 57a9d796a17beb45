/*
 * Runs when the delete is confirmed. It deletes the tournament by name through TournamentDao,
 * passing the adapter's readOnly flag, and drops the row only when that call reports success.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

class TournamentDeleteConfirmListener implements View.OnClickListener {

    final TournamentDeleteClickListener parent;
    final Tournament tournament;

    TournamentDeleteConfirmListener(final TournamentDeleteClickListener parent, final Tournament tournament) {
        this.parent = parent;
        this.tournament = tournament;
    }

    @Override
    public void onClick(final View v) {
        if (TournamentDao.deleteTournament(tournament.getName(), parent.adapter.readOnly)) {
            parent.adapter.removeTournament(parent.holder.position);
        }
    }
}
