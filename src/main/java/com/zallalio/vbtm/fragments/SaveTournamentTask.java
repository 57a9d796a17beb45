/*
 * Prepares the public tournament off the main thread, then sends the permission update from the
 * main thread; the fragment handles the reply in onTournamentUpdated.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;

import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.model.Tournament;

final class SaveTournamentTask extends AsyncTask<Void, Void, Void> {

    final PermissionsFragment fragment;
    private PublicTournament tournament;
    private Tournament localTournament;

    public SaveTournamentTask(final PermissionsFragment fragment,
                              final PublicTournament tournament,
                              final Tournament localTournament) {
        this.fragment = fragment;
        this.tournament = tournament;
        this.localTournament = localTournament;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // The tournament data is only attached when it is shared with anybody.
        if (tournament.isPublicRead() || !tournament.getPermissions().isEmpty()) {
            // The whole local tournament is serialized into the payload here, which keeps that
            // work off the main thread.
            tournament.setData(localTournament.toBytes());
        } else {
            tournament.setData(null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread, so the loading indicator and the request start
        // there.
        fragment.activity.showCancelableLoading(fragment.activity.getConnection()
            .updateTournamentPermissions(tournament));
    }

}
