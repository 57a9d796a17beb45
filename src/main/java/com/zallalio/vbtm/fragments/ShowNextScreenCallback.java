/*
 * Opens the permissions screen after a tournament from the audience list has loaded. The published
 * values are ignored.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;

class ShowNextScreenCallback implements Notifier {
	
	final TournamentsItemClickListener listener;
	
	ShowNextScreenCallback(TournamentsItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void publish(Object... values) {
		listener.fragment.activity.showFragment(PermissionsFragment.newInstance());
	}
}
