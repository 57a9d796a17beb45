/*
 * Keeps the owner fragment's rounds in step with its adapter: a data change rebuilds them, and
 * invalidation empties the rounds list.
 */
package com.zallalio.vbtm.fragments;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {

	final PreliminariesFragment owner;

	AdapterChangeObserver(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.buildRounds();
	}

	@Override
	public void onInvalidated() {
		owner.rounds.clear();
	}

}
