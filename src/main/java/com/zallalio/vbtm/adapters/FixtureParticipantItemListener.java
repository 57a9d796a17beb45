package com.zallalio.vbtm.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Round;

import java.util.Iterator;

/**
 * Handles a pick in the chooser by filling the next waiting slot at or after highlightIndex.
 */
class FixtureParticipantItemListener implements AdapterView.OnItemClickListener {

    final FixtureParticipantPickListener parent;

    FixtureParticipantItemListener(final FixtureParticipantPickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(final AdapterView<?> parentView, final View v, final int position, final long id) {

        // Find next match that has a waiting opponent
        Match match = parent.adapter.getMatchAt(parent.adapter.highlightIndex);
        // highlightIndex keeps its advanced value, so the next pick continues from here. The loop
        // stops when getMatchAt returns null.
        while (match != null && !match.hasWaitingParticipant()) {
            parent.adapter.highlightIndex++;
            match = parent.adapter.getMatchAt(parent.adapter.highlightIndex);
        }

        if (match != null) {
            final Participant p = parent.adapter.participantAdapter.getParticipant(position);

            // Set "new" opponent in the match
            final boolean homePicked = match.getHome().isWaiting();
            if (match.getHome().isWaiting()) {
                match.setHome(p);
            } else if (match.getAway().isWaiting()) {
                match.setAway(p);
            }

            // Check if match is already playing in another round
            String matchExists = null;
            // The duplicate check runs only once both sides hold real participants.
            if (!match.getHome().isWaiting() && !match.getAway().isWaiting()) {
                // Both match participants filled. Try to find a match with
                // the same participants in the other rounds
                final Iterator iterator = parent.adapter.rounds.iterator();
                while (matchExists == null && iterator.hasNext()) {
                    final Round r = (Round) iterator.next();
                    // The match's own round is skipped by reference identity.
                    if (r != match.getRound()) {
                        for (final Match m : r.getMatches()) {
                            // Either orientation counts as a repeat. The side just picked is cleared
                            // again, and the pick stays in the list.
                            if (m.equals(match) || m.isReversedOf(match)) {
                                // Resets the picked opponent if match exists already
                                if (homePicked) {
                                    match.setHome(Participant.WAITING);
                                } else {
                                    match.setAway(Participant.WAITING);
                                }
                                matchExists = r.getName();
                                break;
                            }
                        }
                    }
                }
            }

            // Only a pick that was kept leaves the chooser list.
            if (matchExists == null) {
                // Remove added opponent from player data set
                parent.adapter.participantAdapter.remove(p);
            } else {
                ToastUtils.showToast((Activity) parent.adapter.context, parent.adapter.context.getString(R.string.match_exists, matchExists));
            }
        }

        // If no matches found with waiting opponents then hide chooser.
        // If chooser open and no participant available then hide chooser as
        // well.
        // Notify data set changed on adapter in order to update teams display.
        if (match == null || parent.adapter.participantAdapter.isEmpty()) {
            parent.adapter.chooser.dismiss();

            parent.adapter.notifyDataSetChanged();
        }
    }

}
