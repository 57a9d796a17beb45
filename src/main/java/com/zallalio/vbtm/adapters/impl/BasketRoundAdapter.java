/*
 * Fills the score cells of a basketball round row on top of the base round row: a total, four
 * quarters and an optional extra-time cell for each side. The six cells of each side are looked up
 * the first time a row view is used and cached in its RoundRowHolder. Each later call only
 * rewrites their texts, and the extra-time visibility, from the match's score.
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
import com.zallalio.vbtm.beans.impl.BasketScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

/**
 * Basketball round row. For each side it has a total cell, four quarter cells and an extra-time
 * cell that shows only when extra time was played.
 */
public class BasketRoundAdapter extends RoundSectionAdapter {

    public BasketRoundAdapter(Context context, ITieBreaking tieBreaking, List<Round> rounds) {
        super(context, R.layout.list_row_round_basket, tieBreaking, rounds);
    }

    @Override
    public View getRowView(int position, View row, ViewGroup parent) {
        // This call must come first: it supplies the row whose tag is cast to RoundRowHolder just
        // below.
        row = super.getRowView(position, row, parent);

        final RoundRowHolder rowHolder = (RoundRowHolder) row.getTag();

        RoundTextHolder holder;
        // Cell 0 is the total, cells 1 to 4 are the quarters and cell 5 is the extra time.
        if (rowHolder.roundHolder == null) {
            // A row view that has no cached cells yet gets them here. A recycled view reuses them,
            // so the findViewById lookups run only once per view.
            holder = new RoundTextHolder();
            holder.awayTexts = new TextView[6];
            holder.homeTexts = new TextView[6];
            holder.awayTexts[0] = (TextView) row.findViewById(R.id.txtTotAway);
            holder.awayTexts[1] = (TextView) row.findViewById(R.id.txtT1Away);
            holder.awayTexts[2] = (TextView) row.findViewById(R.id.txtT2Away);
            holder.awayTexts[3] = (TextView) row.findViewById(R.id.txtT3Away);
            holder.awayTexts[4] = (TextView) row.findViewById(R.id.txtT4Away);
            holder.awayTexts[5] = (TextView) row.findViewById(R.id.txtOverTimeAway);

            holder.homeTexts[0] = (TextView) row.findViewById(R.id.txtTotHome);
            holder.homeTexts[1] = (TextView) row.findViewById(R.id.txtT1Home);
            holder.homeTexts[2] = (TextView) row.findViewById(R.id.txtT2Home);
            holder.homeTexts[3] = (TextView) row.findViewById(R.id.txtT3Home);
            holder.homeTexts[4] = (TextView) row.findViewById(R.id.txtT4Home);
            holder.homeTexts[5] = (TextView) row.findViewById(R.id.txtOverTimeHome);

            rowHolder.roundHolder = holder;
        } else {
            holder = (RoundTextHolder) rowHolder.roundHolder;
        }

        // Records which position the cached cells now show, since a recycled view may have shown
        // another match before.
        holder.position = position;

        final Match match = getMatch(position);

        // Cells are refreshed only for a match between two normal participants whose score is not
        // ready.
        if (match != null && match.getHome().isNormal() && match.getAway().isNormal()
                && !match.getScore().isReady()) {

            // The cast needs every match in this adapter to carry a BasketScore.
            final BasketScore score = (BasketScore) match.getScore();

            // Index 0 is the total and 1 to 4 are the quarters. Quarter cell i reads game i - 1,
            // so i = 3 shows game 2, the third quarter.
            for (int i = 0; i < 5; ++i) {
                // Every cell starts as a dash, so a recycled row shows nothing of an earlier match.
                holder.awayTexts[i].setText("-");
                holder.homeTexts[i].setText("-");

                if (score.isDecided()) {
                    // The total sums every played game, extra time included.
                    final ScoreGame game = i == 0 ? score.getScore().sumGames() : score.getScore().getGame(i - 1);
                    // A missing game, or one still on its default, keeps the dash written above.
                    if (game != null && !game.isUseDefault()) {
                        holder.awayTexts[i].setText("" + game.getAwayValue());
                        holder.homeTexts[i].setText("" + game.getHomeValue());
                    }
                }
            }

            // Extra time is score game 4, after the quarter games 0 to 3, and it is read only once
            // the score is decided.
            final ScoreGame extraTime = score.isDecided() ? score.getScore().getGame(4) : null;
            if (extraTime != null && !extraTime.isUseDefault()) {
                holder.awayTexts[5].setText("" + extraTime.getAwayValue());
                holder.homeTexts[5].setText("" + extraTime.getHomeValue());
                holder.awayTexts[5].setVisibility(View.VISIBLE);
                holder.homeTexts[5].setVisibility(View.VISIBLE);
            } else {
                // Both extra-time cells are hidden together, so a recycled row drops the column
                // when the next match had no extra time.
                holder.awayTexts[5].setVisibility(View.GONE);
                holder.homeTexts[5].setVisibility(View.GONE);
            }
        }

        return row;
    }
}
