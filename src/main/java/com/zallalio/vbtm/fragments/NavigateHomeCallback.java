/*
 * Opens the tournament editor once a tournament load started by the edit action finishes. The
 * published values are ignored.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;

class NavigateHomeCallback implements Notifier {
	
	final TournamentItemListener item;
	
	NavigateHomeCallback(TournamentItemListener item) {
		this.item = item;
	}
	
	@Override
	public void publish(Object... values) {
		item.fragment.activity.showFragment(TournamentEditorFragment.newInstance());
	}
}
