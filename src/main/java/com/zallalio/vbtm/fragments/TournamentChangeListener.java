/*
 * Handles a save request for a shared tournament from the list adapter. When the shared record's
 * last time and last editor, compared case-insensitively after trimming, match the local copy's
 * sharing info, nothing changed and a toast says so. Otherwise an UpdateTournamentTask copies the
 * local data into the shared record and sends it.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.os.Build;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.TournamentActionListener;
import com.zallalio.vbtm.model.Tournament;

class TournamentChangeListener implements TournamentActionListener {

	final TournamentsFragment fragment;

	TournamentChangeListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSaveRequested(PublicTournament publicTournament, Tournament tournament) {
		if (publicTournament.getLastTime() == tournament.getPublicTournament().getLastTime() && CommonUtils.equalsIgnoreCaseTrimmed(publicTournament.getLastEditor(), tournament
						.getPublicTournament().getLastEditor())) {
			ToastUtils.showToast(fragment.activity, R.string.tournament_not_changed);
		} else {
			UpdateTournamentTask saveTask = new UpdateTournamentTask(fragment, publicTournament, tournament);
			// From Honeycomb on, the thread pool lets this task run without waiting behind other
			// tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				saveTask.execute();
			}
		}
	}
}
