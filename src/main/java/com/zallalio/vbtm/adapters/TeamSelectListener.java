/*
 * Receives the team whose delete button was clicked in a TeamListAdapter row.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

public interface TeamSelectListener
{
	void onTeamDelete(TeamEntry team);
}
