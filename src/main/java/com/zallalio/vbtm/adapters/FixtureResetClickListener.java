/*
 * Clears both sides of one match back to Participant.WAITING when the chooser's reset button is
 * pressed, then refreshes the fixtures list so the row shows its empty slots.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;

class FixtureResetClickListener implements View.OnClickListener {
    final FixtureParticipantPickListener parent;
    final Match match;

    FixtureResetClickListener(final FixtureParticipantPickListener parent, final Match match) {
        this.parent = parent;
        this.match = match;
    }

    @Override
    public void onClick(View v) {
        match.setHome(Participant.WAITING);
        match.setAway(Participant.WAITING);
        parent.adapter.notifyDataSetChanged();
    }
}
