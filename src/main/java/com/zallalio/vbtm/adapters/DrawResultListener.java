/*
 * Handles the OK button of the match result dialog. With completed and accepted both false, it
 * applies the same home and away Result objects that were passed to the dialog's showMatch. In
 * challenge mode the round notes become today's date. The group is then flagged dirty, the
 * activity's updatePublicTournament is called and the round list redraws.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

import java.util.Date;

class DrawResultListener implements View.OnClickListener {

    final Match match;
    final Result homeResult;
    final Result awayResult;
    final AdapterView listView;
    final MatchClickListener outer;

    DrawResultListener(MatchClickListener outer, Match match, Result homeResult, Result awayResult, AdapterView listView) {
        this.outer = outer;
        this.match = match;
        this.homeResult = homeResult;
        this.awayResult = awayResult;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        match.getScore().setCompleted(false);
        match.getScore().setAccepted(false);
        match.getScore().applyResult(match, homeResult, awayResult);
        if (outer.outer.activity.isChallenge()) {
            match.getRound().setNotes(CommonUtils.dateFormat.format(new Date()));
        }
        match.getRound().getGroup().setDirty(true);
        outer.outer.activity.updatePublicTournament();
        RoundSectionAdapter roundSectionAdapter = (RoundSectionAdapter) listView.getAdapter();
        roundSectionAdapter.notifyDataSetChanged();
    }
}
