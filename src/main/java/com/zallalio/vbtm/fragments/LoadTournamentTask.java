/*
 * Turns a downloaded shared tournament into a model object off the UI thread and puts it into the
 * activity's edited-tournaments list at the fragment's selected position. The busy indicator goes
 * on in onPreExecute and off in showResult. A local copy is compared only when both copies carry
 * sharing info and the current user owns the local copy; then the newer copy by last time is kept,
 * and a download that is not older overwrites the stored data. On success the fragment opens the
 * tournament; otherwise a toast reports the outcome.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

final class LoadTournamentTask extends AsyncTask<Void, Void, Integer> {

	final TournamentsFragment fragment;

	private PublicTournament pending;

	private Tournament tournament;

	public LoadTournamentTask(TournamentsFragment fragment, PublicTournament pendingTournament) {
		this.fragment = fragment;
		this.pending = pendingTournament;
	}

	@Override
	protected void onPreExecute() {
		fragment.activity.setBusy(true);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Integer ret = null;
		// A null result from deserialization leaves ret null, which showResult reports as a
		// corrupted tournament.
		tournament = (Tournament) CommonUtils.bytesToObject(pending.getData());
		if (tournament != null) {
			if (TournamentDao.tournamentExists(tournament.getName(), false)) {
				Tournament localTournament = (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(tournament.getName(), false));
				// for the owner's copy, keep whichever version is newer
				if (tournament.getPublicTournament() != null && localTournament.getPublicTournament() != null && fragment.activity.getProfile().getUsername()
								.equalsIgnoreCase(localTournament.getPublicTournament().getOwner())) {
					// Equal times count as the download being current, so it is stored; for
					// example, a remote time of 100 against a local 200 keeps the local copy and
					// writes nothing.
					if (tournament.getPublicTournament().getLastTime() < localTournament.getPublicTournament().getLastTime()) {
						tournament = localTournament;
					} else if (!TournamentDao.updateTournamentData(tournament.getName(), false, pending.getData())) {
						// Returning here skips the list replacement, so showResult only toasts and
						// refreshes the adapter.
						return R.string.TOURNAMENTS_NOT_SAVED;
					}
				}
			}
			// Remove then add at the same index replaces the entry and keeps the list size;
			// selectedIndex must be a valid position in this list.
			fragment.activity.getTournamentsEdited().remove(fragment.selectedIndex);
			fragment.activity.getTournamentsEdited().add(fragment.selectedIndex, tournament);
			ret = R.string.TOURNAMENTS_SAVED;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	protected void showResult(Integer result) {
		if (result == null) {
			ToastUtils.showToast(fragment.activity, R.string.tournament_corrupted);
		} else if (result > 0) {
			ToastUtils.showToast(fragment.activity, result.intValue());
			if (result.intValue() == R.string.TOURNAMENTS_SAVED) {
				// The editable flag comes from the adapter row at the same selectedIndex that was
				// just replaced.
				fragment.saveTournament(tournament, fragment.adapter.isEditable(fragment.selectedIndex));
			} else {
				fragment.adapter.notifyDataSetChanged();
			}
		}
		fragment.activity.setBusy(false);
	}
}
