/*
 * Asks for confirmation before deleting the tournament on a row. A tournament linked to a public
 * tournament gets a toast instead and cannot be deleted here.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Tournament;

class TournamentDeleteClickListener implements View.OnClickListener {

    final TournamentListAdapter2 adapter;
    final TournamentActionHolder holder;

    TournamentDeleteClickListener(final TournamentListAdapter2 adapter, final TournamentActionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // Ignored while the delete dialog is already open, so only one confirmation is pending at
        // a time.
        if (!adapter.deleteDialog.isShowing()) {
            final Tournament tournament = adapter.getTournament(holder.position);
            if (tournament.getPublicTournament() != null) {
                ToastUtils.showToast(adapter.activity, R.string.tournament_unmodifiable);
            } else {
                adapter.deleteDialog.setMessage((CharSequence) adapter.activity.getString(R.string.tournament_delete, tournament.getName()));
                // The confirm listener captures the tournament object now, while the row index it
                // removes is read from the holder only when the delete is confirmed.
                adapter.deleteDialog.setActionButton(R.string.yes, new TournamentDeleteConfirmListener(this, tournament));
                adapter.deleteDialog.show();
            }
        }
    }
}
