/*
 * Callback for a save request that pairs a published tournament with the local copy at the same
 * row.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.model.Tournament;

public interface TournamentActionListener {
	void onSaveRequested(PublicTournament remoteTournament, Tournament localTournament);
}
