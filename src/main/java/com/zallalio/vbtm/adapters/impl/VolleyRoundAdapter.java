/*
 * Fills the set cells of a volleyball round row on top of the base round row: up to five sets for
 * each side plus a golden set cell. The number of set columns comes from the tie breaking, once,
 * in the constructor. Set cells past that count are hidden when a row view's cells are first
 * cached. Each call then rewrites the backgrounds, texts and golden set visibility from the
 * match's score.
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
import com.zallalio.vbtm.beans.impl.VolleyScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

/**
 * Round rows for volleyball. Each match shows up to five set scores, setCount of them are filled,
 * and a golden set cell shows only when a golden set was played.
 */
public class VolleyRoundAdapter extends RoundSectionAdapter {

    /**
     * Number of set columns shown and filled in every row; it is fixed for the adapter's lifetime.
     */
    private final int setCount;

    public VolleyRoundAdapter(Context context, ITieBreaking tieBreaking, List<Round> rounds) {
        super(context, R.layout.list_row_round_volley, tieBreaking, rounds);

        // 3 or 5, so the loop below stays within the five set cells.
        setCount = VolleyScore.getSetsToWin(tieBreaking);
    }

    @Override
    public View getRowView(int position, View row, ViewGroup parent) {
        // This call must come first: it supplies the row whose tag is cast to RoundRowHolder
        // below.
        row = super.getRowView(position, row, parent);

        final RoundRowHolder rowHolder = (RoundRowHolder) row.getTag();

        RoundTextHolder holder;
        // Cells 0 to 4 are the sets and cell 5 is the golden set.
        if (rowHolder.roundHolder == null) {
            holder = new RoundTextHolder();
            holder.awayTexts = new TextView[6];
            holder.homeTexts = new TextView[6];
            holder.awayTexts[0] = (TextView) row.findViewById(R.id.txtSet1Away);
            holder.awayTexts[1] = (TextView) row.findViewById(R.id.txtSet2Away);
            holder.awayTexts[2] = (TextView) row.findViewById(R.id.txtSet3Away);
            holder.awayTexts[3] = (TextView) row.findViewById(R.id.txtSet4Away);
            holder.awayTexts[4] = (TextView) row.findViewById(R.id.txtSet5Away);
            holder.awayTexts[5] = (TextView) row.findViewById(R.id.txtGoldenSetAway);

            holder.homeTexts[0] = (TextView) row.findViewById(R.id.txtSet1Home);
            holder.homeTexts[1] = (TextView) row.findViewById(R.id.txtSet2Home);
            holder.homeTexts[2] = (TextView) row.findViewById(R.id.txtSet3Home);
            holder.homeTexts[3] = (TextView) row.findViewById(R.id.txtSet4Home);
            holder.homeTexts[4] = (TextView) row.findViewById(R.id.txtSet5Home);
            holder.homeTexts[5] = (TextView) row.findViewById(R.id.txtGoldenSetHome);

            // three sets: hide the last two set columns
            for (int i = setCount; i < 5; ++i) {
                // Columns are hidden only when the cells are first cached, and a recycled view
                // keeps them hidden. That works because setCount never changes for this adapter.
                // With setCount 3, i takes the values 3 and 4, which hides the fourth and fifth
                // sets.
                holder.awayTexts[i].setVisibility(View.GONE);
                holder.homeTexts[i].setVisibility(View.GONE);
            }

            rowHolder.roundHolder = holder;
        } else {
            holder = (RoundTextHolder) rowHolder.roundHolder;
        }

        // Records which position the cached cells now show.
        holder.position = position;

        final Match match = getMatch(position);

        // Cells are refreshed only for a match between two normal participants whose score is not
        // ready.
        if (match != null && match.getHome().isNormal() && match.getAway().isNormal()
                && !match.getScore().isReady()) {

            // The cast needs every match in this adapter to carry a VolleyScore.
            final VolleyScore score = (VolleyScore) match.getScore();

            // Only the first setCount sets are touched; the hidden columns are left as they are.
            for (int i = 0; i < setCount; ++i) {
                // Every cell starts with the plain background and a dash, so a recycled row drops
                // the previous match's highlight and values.
                holder.awayTexts[i].setBackgroundResource(R.drawable.border_button_bg);
                holder.homeTexts[i].setBackgroundResource(R.drawable.border_button_bg);
                holder.awayTexts[i].setText("-");
                holder.homeTexts[i].setText("-");

                if (score.isDecided()) {
                    // Set i is score game i, so game 0 is the first set.
                    final ScoreGame game = score.getScore().getGame(i);
                    if (game != null && !game.isUseDefault()) {
                        // highlight the winner of the set
                        if (game.isAwayAhead()) {
                            holder.awayTexts[i].setBackgroundResource(R.drawable.border_button_bg_green);
                        } else if (game.isHomeAhead()) {
                            holder.homeTexts[i].setBackgroundResource(R.drawable.border_button_bg_green);
                        }
                        // A set with neither side ahead keeps both cells on the plain background
                        // but still shows its values.
                        holder.awayTexts[i].setText("" + game.getAwayValue());
                        holder.homeTexts[i].setText("" + game.getHomeValue());
                    }
                }
            }

            // The golden set has its own score, separate from the set games. Both of its cells are
            // shown or hidden together, so a recycled row drops the column when the next match has
            // no golden set.
            if (score.hasGoldenSet()) {
                holder.awayTexts[5].setText("" + score.getScoreGoldenSet().getAwayValue());
                holder.homeTexts[5].setText("" + score.getScoreGoldenSet().getHomeValue());
                holder.awayTexts[5].setVisibility(View.VISIBLE);
                holder.homeTexts[5].setVisibility(View.VISIBLE);
            } else {
                holder.awayTexts[5].setVisibility(View.GONE);
                holder.homeTexts[5].setVisibility(View.GONE);
            }
        }

        return row;
    }
}
