/*
 * Finishes the save started when the tournament list opens. The adapter reloads only if the first
 * value is the Integer 1, and then the activity's current tournament is cleared.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class ReloadCallback implements Notifier {
	
	final MyTournamentsFragment fragment;
	
	ReloadCallback(MyTournamentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void publish(Object... values) {
		if (values!=null && values[0] instanceof Integer && (int)values[0]==1) {
			fragment.adapter.reload();
		}
		fragment.activity.setTournament((Tournament) null);
	}
}
