/*
 * Fills table tennis rows in a round list. The base section adapter binds each match row, and this
 * adapter adds up to five set columns per side, cached in a SetScoresViewHolder kept on the row
 * holder. The score settings decide how many columns are shown. For each qualifying match, every
 * column is reset and then filled with set points, and the cell of the side that won the set gets
 * a green background.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.RoundRowHolder;
import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.impl.TableTennisScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

public class TableTennisRoundAdapter extends RoundSectionAdapter {

    /**
     * Number of set columns shown, taken from TableTennisScore.maxGames for the settings. The
     * loops below index arrays of five views, so this value must not exceed 5.
     */
    private final int setCount;

    public TableTennisRoundAdapter(Context context, ITieBreaking scoreSettings, List<Round> rounds) {
        super(context, R.layout.list_row_round_table_tennis, scoreSettings, rounds);

        setCount = TableTennisScore.maxGames(scoreSettings);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        row = super.getView(position, row, parent);

        final RoundRowHolder rowHolder = (RoundRowHolder) row.getTag();

        SetScoresViewHolder holder;
        // Views are looked up once per row view, and recycled rows reuse the holder stored in
        // setScoresHolder.
        if (rowHolder.setScoresHolder == null) {
            holder = new SetScoresViewHolder();
            holder.awaySetViews = new TextView[5];
            holder.homeSetViews = new TextView[5];
            holder.awaySetViews[0] = (TextView) row.findViewById(R.id.txtSet1Away);
            holder.awaySetViews[1] = (TextView) row.findViewById(R.id.txtSet2Away);
            holder.awaySetViews[2] = (TextView) row.findViewById(R.id.txtSet3Away);
            holder.awaySetViews[3] = (TextView) row.findViewById(R.id.txtSet4Away);
            holder.awaySetViews[4] = (TextView) row.findViewById(R.id.txtSet5Away);

            holder.homeSetViews[0] = (TextView) row.findViewById(R.id.txtSet1Home);
            holder.homeSetViews[1] = (TextView) row.findViewById(R.id.txtSet2Home);
            holder.homeSetViews[2] = (TextView) row.findViewById(R.id.txtSet3Home);
            holder.homeSetViews[3] = (TextView) row.findViewById(R.id.txtSet4Home);
            holder.homeSetViews[4] = (TextView) row.findViewById(R.id.txtSet5Home);

            // best of three: hide the last two set columns
            if (setCount == 3) {
                holder.awaySetViews[3].setVisibility(View.GONE);
                holder.awaySetViews[4].setVisibility(View.GONE);
                holder.homeSetViews[3].setVisibility(View.GONE);
                holder.homeSetViews[4].setVisibility(View.GONE);
            }

            rowHolder.setScoresHolder = holder;
        } else {
            holder = (SetScoresViewHolder) rowHolder.setScoresHolder;
        }

        // Position is set again because a recycled row can move to another position.
        holder.position = position;

        final Match match = getMatch(position);

        if (match != null) {
            // Cells are reset and filled only when both sides are normal participants and the
            // score is not ready. Otherwise a recycled row keeps its previous cell contents.
            if (match.getHome().isNormal()
                    && match.getAway().isNormal()
                    && !match.getScore().isReady()) {

                final TableTennisScore score = (TableTennisScore) match.getScore();

                // Each shown column first gets a plain background and a dash, so a value or
                // highlight from a match bound earlier does not carry over.
                for (int i = 0; i < setCount; ++i) {

                    holder.awaySetViews[i].setBackgroundResource(R.drawable.border_button_bg);
                    holder.homeSetViews[i].setBackgroundResource(R.drawable.border_button_bg);
                    holder.awaySetViews[i].setText("-");
                    holder.homeSetViews[i].setText("-");

                    if (score.isDecided()) {
                        // The score is resized to setCount, with the true flag, before game i is
                        // read. The game returned is still checked for null below.
                        score.getScore().resize(setCount, true);
                        final ScoreGame scoreGame = score.getScore().getGame(i);
                        if (scoreGame != null) {

                            // Games flagged isUseDefault keep the dash and the plain background.
                            if (!scoreGame.isUseDefault()) {
                                // highlight the winner of the set
                                if (scoreGame.isAwayAhead()) {
                                    holder.awaySetViews[i].setBackgroundResource(R.drawable.border_button_bg_green);
                                } else if (scoreGame.isHomeAhead()) {
                                    holder.homeSetViews[i].setBackgroundResource(R.drawable.border_button_bg_green);
                                }
                                holder.awaySetViews[i].setText("" + scoreGame.getAwayValue());
                                holder.homeSetViews[i].setText("" + scoreGame.getHomeValue());
                            }
                        }
                    }
                }
            }
        }

        return row;
    }
}
