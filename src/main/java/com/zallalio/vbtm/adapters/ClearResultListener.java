/*
 * Handles the reset button of the match result dialog. It clears both score flags, resets the
 * score and, in challenge mode, empties the round notes. It then flags the group dirty, calls
 * updatePublicTournament and redraws the round list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.Match;

class ClearResultListener implements View.OnClickListener {

    final Match match;
    final AdapterView listView;
    final MatchClickListener outer;

    ClearResultListener(MatchClickListener outer, Match match, AdapterView listView) {
        this.outer = outer;
        this.match = match;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        match.getScore().setCompleted(false);
        match.getScore().setAccepted(false);
        match.getScore().reset();
        if (outer.outer.activity.isChallenge()) {
            match.getRound().setNotes("");
        }
        match.getRound().getGroup().setDirty(true);
        outer.outer.activity.updatePublicTournament();
        RoundSectionAdapter roundSectionAdapter = (RoundSectionAdapter) listView.getAdapter();
        roundSectionAdapter.notifyDataSetChanged();
    }
}
