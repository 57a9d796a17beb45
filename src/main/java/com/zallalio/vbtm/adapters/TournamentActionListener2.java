package com.zallalio.vbtm.adapters;

import com.zallalio.vbtm.model.Tournament;

/*
* Event listener interface
*/
public interface TournamentActionListener2 {
    /**
     * Tournament requested to be opened
     *
     * @param tournament The tournament
     */
    void onTournamentOpen(Tournament tournament);

    /**
     * Tournament requested to be edited
     *
     * @param tournament The tournament
     */
    void onTournamentEdit(Tournament tournament);
}
