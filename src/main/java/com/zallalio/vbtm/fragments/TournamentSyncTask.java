/*
 * Moves tournaments and challenges kept in Preferences into the database, disabling the lobby's
 * two list buttons and showing the loading indicator meanwhile. AsyncTask runs onPreExecute, then
 * doInBackground off the UI thread, then onPostExecute, so the buttons come back only after both
 * lists are processed.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

import java.util.List;

final class TournamentSyncTask extends AsyncTask<Void, Void, Void> {
    final LobbyFragment owner;

    TournamentSyncTask(LobbyFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.myTournamentsButton.setEnabled(false);
        owner.myChallengesButton.setEnabled(false);
        owner.activity.showLoading(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Tournament> list = Preferences.getTournaments();
        boolean dbUpdated = saveTournaments(list, false);
        // A stored list is cleared only when at least one insert happened and no entry is left in
        // the list.
        if (dbUpdated && list.isEmpty()) {
            Preferences.setTournaments(null);
        }
        list = Preferences.getChallenges();
        dbUpdated = saveTournaments(list, true);
        if (dbUpdated && list.isEmpty()) {
            Preferences.setChallenges(null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        owner.myTournamentsButton.setEnabled(true);
        owner.myChallengesButton.setEnabled(true);
        owner.activity.showLoading(false);
    }

    /**
     * Inserts each entry not yet stored for its kind and removes it from the list when the insert
     * code is not -1; i-- keeps the next entry from being skipped. Example: for [A, B, C] with B
     * already stored, A and C are inserted, the list ends as [B], and the stored list is kept.
     */
    private boolean saveTournaments(List<Tournament> list, boolean challenge) {
        boolean dbUpdated = false;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Tournament t = list.get(i);
                if (!TournamentDao.tournamentExists(t.getName(), challenge)) {
                    byte[] bytes = t.toBytes();
                    long code = TournamentDao.insertTournament(t.getName(), challenge, t.getIcon(), bytes);
                    if (code != -1) {
                        list.remove(i--);
                        dbUpdated = true;
                    }
                }
            }
        }
        return dbUpdated;
    }
}
