/*
 * Handles one button of the match result dialog. On click it marks the score not completed but
 * accepted and applies the home and away results that MatchClickListener prepared. In challenge
 * mode it writes today's date into the round notes. It then flags the group dirty, calls
 * updatePublicTournament on the activity and redraws the round list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

import java.util.Date;

class AwayWinListener implements View.OnClickListener {

    final Match match;
    final Result homeResult;
    final Result awayResult;
    final AdapterView listView;
    final MatchClickListener outer;

    AwayWinListener(MatchClickListener outer, Match match, Result homeResult, Result awayResult, AdapterView listView) {
        this.outer = outer;
        this.match = match;
        this.homeResult = homeResult;
        this.awayResult = awayResult;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        match.getScore().setCompleted(false);
        match.getScore().setAccepted(true);
        match.getScore().applyResult(match, homeResult, awayResult);
        // The date replaces any notes the round already had; outside challenge mode the notes are
        // left as they were.
        if (outer.outer.activity.isChallenge()) {
            match.getRound().setNotes(CommonUtils.dateFormat.format(new Date()));
        }
        match.getRound().getGroup().setDirty(true);
        outer.outer.activity.updatePublicTournament();
        // The cast assumes the tapped list is backed by a RoundSectionAdapter, which is how
        // GroupPagerAdapter.createGroupView sets up the rounds list.
        RoundSectionAdapter roundSectionAdapter = (RoundSectionAdapter) listView.getAdapter();
        roundSectionAdapter.notifyDataSetChanged();
    }
}
