/*
 * Opens the participant chooser for one fixture row. It fills the shared participant list with the
 * group's participants not yet placed in that row's round, then hands each pick to a
 * FixtureParticipantItemListener and the reset button to a FixtureResetClickListener.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

import java.util.List;

class FixtureParticipantPickListener implements View.OnClickListener {

    final MatchesAdapter adapter;
    final FixtureRowHolder holder;

    FixtureParticipantPickListener(final MatchesAdapter adapter, final FixtureRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A click while the chooser is already open does nothing, so the list and listeners of the
        // open dialog are not replaced.
        if (!adapter.chooser.isShowing()) {
            final Match match = adapter.getMatchAt(holder.position);
            // Picks start from the first row of the clicked row's section, not from the clicked
            // row itself; the item listener moves forward from here to the next match with a
            // waiting side.
            adapter.highlightIndex = adapter.getPositionForSection(adapter.getSectionForPosition(holder.position));

            // Fill dialog list with all participants of the group results
            final List<Result> results = match.getRound().getGroup().getResults();
            adapter.participantAdapter.clear();
            for (final Result r : results) {
                adapter.participantAdapter.add(r.getParticipant());
            }

            // Remove participants already playing of current round
            for (final Match m : match.getRound().getMatches()) {
                // Both sides of every match in the round are dropped, so participants already
                // placed in this round are not offered again.
                adapter.participantAdapter.remove(m.getAway());
                adapter.participantAdapter.remove(m.getHome());
            }
            adapter.participantAdapter.notifyDataSetChanged();
            adapter.chooser.getListView().setOnItemClickListener(new FixtureParticipantItemListener(this));

            // Set up dialog button click listener
            adapter.chooser.setActionButton(R.string.reset, new FixtureResetClickListener(this, match));

            if (!adapter.participantAdapter.isEmpty()) {
                adapter.chooser.getListView().setAdapter(adapter.participantAdapter);
                adapter.chooser.show();
            } else {
                // No participant left to choose: trigger the reset button
                adapter.chooser.getActionButton().performClick();
            }
        }
    }


}
