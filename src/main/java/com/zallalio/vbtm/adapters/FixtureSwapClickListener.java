/*
 * Swaps home and away of the match on a fixture row. The holder's position is read at click time,
 * so the listener follows whichever row the recycled view currently shows.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;

class FixtureSwapClickListener implements View.OnClickListener {
    final MatchesAdapter adapter;
    final FixtureRowHolder holder;

    FixtureSwapClickListener(final MatchesAdapter adapter, final FixtureRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final Match match = adapter.getMatchAt(holder.position);
        final Participant home = match.getHome();
        match.setHome(match.getAway());
        match.setAway(home);
        adapter.notifyDataSetChanged();
    }
}
