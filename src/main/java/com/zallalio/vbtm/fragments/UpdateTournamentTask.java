/*
 * Prepares a shared record for upload. With the loading indicator shown, the background step
 * copies the local tournament's last editor, last time and serialized data into the shared record;
 * on the UI thread both objects are then stored on the fragment for handleUpdated and the update
 * request is sent.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;

import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.model.Tournament;

final class UpdateTournamentTask extends AsyncTask<Void, Void, Void> {

	final TournamentsFragment fragment;

	private PublicTournament publicTournament;

	private Tournament tournament;

	public UpdateTournamentTask(TournamentsFragment fragment, PublicTournament publicTournament, Tournament tournament) {
		this.fragment = fragment;
		this.publicTournament = publicTournament;
		this.tournament = tournament;
	}

	@Override
	protected void onPreExecute() {
		fragment.activity.showLoading(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		publicTournament.setLastEditor(tournament.getPublicTournament().getLastEditor());
		publicTournament.setLastTime(tournament.getPublicTournament().getLastTime());
		// Serialization runs off the UI thread.
		publicTournament.setData(tournament.toBytes());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		showUpdated(result);
	}

	protected void showUpdated(Void result) {
		// Set before the request is sent so that handleUpdated and RetryUpdateClickListener can
		// find them.
		fragment.updatingTournament = publicTournament;
		fragment.updatedTournament = tournament;
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().updateTournament(fragment.updatingTournament));
	}
}
