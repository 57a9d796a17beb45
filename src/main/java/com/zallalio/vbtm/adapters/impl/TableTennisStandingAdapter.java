/*
 * Fills table tennis standings rows. The base adapter binds the shared participant part of each
 * row, and this adapter adds ten figure columns whose views it caches in a holder stored in the
 * base holder's extraHolder. Figures come from the row's TableTennisStanding and show home, away
 * or overall values according to selectedButtonId. Match and set counts are written as plain
 * numbers, while the set and points quotients are formatted through
 * TableTennisStanding.decimalFormat.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.ResultViewHolder2;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

public class TableTennisStandingAdapter extends ResultListAdapter2 {

    public TableTennisStandingAdapter(Context context, Group group, boolean enabled) {
        // Uses the table tennis standing row layout and passes the group and the enabled flag to
        // the base adapter.
        super(context, R.layout.list_row_standing_table_tennis, group, enabled);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The base call must come first, because it provides the row and the ResultViewHolder2 tag
        // read next.
        row = super.getView(position, row, parent);

        final ResultViewHolder2 participantHolder = (ResultViewHolder2) row.getTag();

        TableTennisStandingViewHolder holder;
        // A recycled row already has its holder, so the ten lookups run only the first time a row
        // view is bound.
        if (participantHolder.extraHolder == null) {
            holder = new TableTennisStandingViewHolder();
            holder.points = (TextView) row.findViewById(R.id.txtPoints);
            holder.played = (TextView) row.findViewById(R.id.txtPlayed);
            holder.won = (TextView) row.findViewById(R.id.txtWon);
            holder.loss = (TextView) row.findViewById(R.id.txtLoss);
            holder.setsWon = (TextView) row.findViewById(R.id.txtSetsWon);
            holder.setsLoss = (TextView) row.findViewById(R.id.txtSetsLoss);
            holder.pointsScored = (TextView) row.findViewById(R.id.txtPointsScored);
            holder.pointsConceded = (TextView) row.findViewById(R.id.txtPointsConceded);
            holder.setsQuotient = (TextView) row.findViewById(R.id.txtSetsQuotient);
            holder.pointsQuotient = (TextView) row.findViewById(R.id.txtPointsQuotient);
            participantHolder.extraHolder = holder;
        } else {
            holder = (TableTennisStandingViewHolder) participantHolder.extraHolder;
        }

        // Position is set again on every call because recycled rows are reused at other positions.
        holder.position = position;

        final Result result = getResult(position);

        // With a null result or a final standing nothing is written, so a recycled row shows
        // whatever it held before.
        if (result != null) {
            if (!result.getStanding().isFinal()) {
                // The cast expects every standing in this group to be a TableTennisStanding, and
                // any other type throws ClassCastException.
                final TableTennisStanding score = (TableTennisStanding) result.getStanding();

                // show the home, away or overall figures depending on the selected button
                switch (selectedButtonId) {
                    case R.id.btHome:
                        // Adding an int to an empty string makes text, while a bare int would call
                        // the setText overload that looks up a string resource id.
                        holder.points.setText("" + score.getPoints().getHomeValue());
                        holder.played.setText("" + score.getHomePlayed());
                        holder.won.setText("" + score.getWon().getHomeValue());
                        holder.loss.setText("" + score.getLoss().getHomeValue());
                        holder.setsWon.setText("" + score.getWonSets().getHomeValue());
                        holder.setsLoss.setText("" + score.getLossSets().getHomeValue());
                        // Points scored and conceded are read from sumGames() of the scored and
                        // conceded records, separately from the set counts read through getWonSets
                        // and getLossSets.
                        holder.pointsScored.setText("" + score.getScored().sumGames().getHomeValue());
                        holder.pointsConceded.setText("" + score.getConceded().sumGames().getHomeValue());
                        // Both quotients go through the shared decimalFormat, so the home, away
                        // and total cases round them in the same way.
                        holder.setsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getHomeSetQuotient()));
                        holder.pointsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getHomePointsQuotient()));
                        break;

                    case R.id.btAway:
                        holder.points.setText("" + score.getPoints().getAwayValue());
                        holder.played.setText("" + score.getAwayPlayed());
                        holder.won.setText("" + score.getWon().getAwayValue());
                        holder.loss.setText("" + score.getLoss().getAwayValue());
                        holder.setsWon.setText("" + score.getWonSets().getAwayValue());
                        holder.setsLoss.setText("" + score.getLossSets().getAwayValue());
                        holder.pointsScored.setText("" + score.getScored().sumGames().getAwayValue());
                        holder.pointsConceded.setText("" + score.getConceded().sumGames().getAwayValue());
                        holder.setsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getAwaySetQuotient()));
                        holder.pointsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getAwayPointsQuotient()));
                        break;

                    // Any other selected button id, including no selection, shows the combined
                    // home and away totals.
                    default:
                        holder.points.setText("" + score.getPoints().getTotal());
                        holder.played.setText("" + score.getWins());
                        holder.won.setText("" + score.getWon().getTotal());
                        holder.loss.setText("" + score.getLoss().getTotal());
                        holder.setsWon.setText("" + score.getWonSets().getTotal());
                        holder.setsLoss.setText("" + score.getLossSets().getTotal());
                        holder.pointsScored.setText("" + score.getScored().sumGames().getTotal());
                        holder.pointsConceded.setText("" + score.getConceded().sumGames().getTotal());
                        holder.setsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getTotalSetQuotient()));
                        holder.pointsQuotient.setText("" + TableTennisStanding.decimalFormat.format(score.getTotalPointsQuotient()));
                        break;
                }
            }
        }

        return row;
    }
}
