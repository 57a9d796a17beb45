/*
 * Puts the duplicated tournament at the top of the list once the load ends, but only when
 * DuplicateTournamentCallback stored one, meaning copyId is not -1.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;

class RestoreItemCallback implements Notifier {
	
	final TournamentItemListener item;
	
	RestoreItemCallback(TournamentItemListener item) {
		this.item = item;
	}
	
	@Override
	public void publish(Object... values) {

		if (item.copyId!=-1) {
			item.fragment.adapter.insertTournament(0,
					item.copyTournament);
		}
	}
}
