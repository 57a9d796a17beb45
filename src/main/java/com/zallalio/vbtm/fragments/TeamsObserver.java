/*
 * Keeps the fragment's rounds in step with the team data. A change calls rebuildRounds, and
 * invalidation clears the rounds list.
 */
package com.zallalio.vbtm.fragments;

import android.database.DataSetObserver;

class TeamsObserver extends DataSetObserver {

	final PreliminariesFragment2 fragment;

	TeamsObserver(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		// guard against re-entrant rebuilds
		if (!this.fragment.busy) {
			// busy is set before the rebuild and cleared after it, so a change raised during the
			// rebuild is ignored.
			this.fragment.busy = true;
			this.fragment.rebuildRounds();
			this.fragment.busy = false;
		}
	}

	@Override
	public void onInvalidated() {
		this.fragment.rounds.clear();
	}
}
