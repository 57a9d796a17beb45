/*
 * Completion callback for storing an uploaded tournament: clears the activity's current tournament
 * and ignores any published data.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class UpdateCallback implements Notifier {

	final TournamentsFragment fragment;

	UpdateCallback(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void publish(Object... data) {
		fragment.activity.setTournament((Tournament) null);
	}
}
