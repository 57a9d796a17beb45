/*
 * Handles the stats button of the match result dialog by passing its match to
 * GroupPagerAdapter.openMatch, which ignores matches that have a placeholder.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Match;

class EditMatchListener implements View.OnClickListener {

    final Match match;
    final MatchClickListener outer;

    EditMatchListener(MatchClickListener outer, Match match) {
        this.outer = outer;
        this.match = match;
    }

    @Override
    public void onClick(View view) {
        outer.outer.openMatch(match);
    }
}
