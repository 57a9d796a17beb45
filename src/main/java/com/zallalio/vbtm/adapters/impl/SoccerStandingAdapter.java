/*
 * Fills soccer standings rows. The base adapter binds the shared participant part of each row, and
 * this adapter adds eight figure columns whose views it caches in a holder stored in the base
 * holder's extraHolder. The figures come from the row's SoccerStanding and show home, away or
 * overall values according to selectedButtonId.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.ResultViewHolder2;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

public class SoccerStandingAdapter extends ResultListAdapter2 {

    /**
     * Uses the soccer standing row layout and passes the group and the enabled flag straight to
     * the base adapter.
     */
    public SoccerStandingAdapter(Context context, Group group, boolean enabled) {
        super(context, R.layout.list_row_standing_soccer, group, enabled);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The base call must run first, because it inflates or reuses the row and sets the
        // ResultViewHolder2 tag that the next line reads.
        row = super.getView(position, row, parent);

        final ResultViewHolder2 participantHolder = (ResultViewHolder2) row.getTag();

        SoccerStandingViewHolder holder;
        // A recycled row already carries its holder from an earlier call, so findViewById runs
        // only once per row view, and a new row gets a fresh holder here.
        if (participantHolder.extraHolder == null) {
            holder = new SoccerStandingViewHolder();
            holder.points = (TextView) row.findViewById(R.id.txtPoints);
            holder.played = (TextView) row.findViewById(R.id.txtPlayed);
            holder.won = (TextView) row.findViewById(R.id.txtWon);
            holder.drew = (TextView) row.findViewById(R.id.txtDrew);
            holder.loss = (TextView) row.findViewById(R.id.txtLoss);
            holder.scored = (TextView) row.findViewById(R.id.txtScored);
            holder.conceded = (TextView) row.findViewById(R.id.txtConceded);
            holder.difference = (TextView) row.findViewById(R.id.txtDifference);
            participantHolder.extraHolder = holder;
        } else {
            holder = (SoccerStandingViewHolder) participantHolder.extraHolder;
        }

        // Position is set again on every call because a recycled row can be reused at another
        // position.
        holder.position = position;

        final Result result = getResult(position);

        // With a null result or a final standing the views are left as they are, so a recycled row
        // keeps the text it showed before.
        if (result != null) {
            if (!result.getStanding().isFinal()) {
                // The cast expects every standing in this adapter's group to be a SoccerStanding,
                // and any other type throws ClassCastException.
                final SoccerStanding score = (SoccerStanding) result.getStanding();

                // show the home, away or overall figures depending on the selected button
                switch (selectedButtonId) {
                    case R.id.btHome:
                        // Adding the number to an empty string turns it into text, while passing
                        // the int alone would call the setText overload that takes a string
                        // resource id.
                        holder.points.setText("" + score.getPoints().getHomeValue());
                        holder.played.setText("" + score.getHomePlayed());
                        holder.won.setText("" + score.getWon().getHomeValue());
                        holder.drew.setText("" + score.getDrew().getHomeValue());
                        holder.loss.setText("" + score.getLoss().getHomeValue());
                        holder.scored.setText("" + score.getScored().getHomeValue());
                        holder.conceded.setText("" + score.getConceded().getHomeValue());
                        holder.difference.setText("" + score.getHomeDifference());
                        break;

                    case R.id.btAway:
                        holder.points.setText("" + score.getPoints().getAwayValue());
                        holder.played.setText("" + score.getAwayPlayed());
                        holder.won.setText("" + score.getWon().getAwayValue());
                        holder.drew.setText("" + score.getDrew().getAwayValue());
                        holder.loss.setText("" + score.getLoss().getAwayValue());
                        holder.scored.setText("" + score.getScored().getAwayValue());
                        holder.conceded.setText("" + score.getConceded().getAwayValue());
                        holder.difference.setText("" + score.getAwayDifference());
                        break;

                    // Any other selected button id, including no selection, shows the totals that
                    // combine home and away.
                    default:
                        holder.points.setText("" + score.getPoints().getTotal());
                        holder.played.setText("" + score.getWins());
                        holder.won.setText("" + score.getWon().getTotal());
                        holder.drew.setText("" + score.getDrew().getTotal());
                        holder.loss.setText("" + score.getLoss().getTotal());
                        holder.scored.setText("" + score.getScored().getTotal());
                        holder.conceded.setText("" + score.getConceded().getTotal());
                        holder.difference.setText("" + score.getTotalDifference());
                        break;
                }
            }
        }

        return row;
    }
}
