package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter;
import com.zallalio.vbtm.adapters.ResultViewHolder;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

/**
 * Score rows of the soccer dialog. Each row has a wheel with the goals of its participant in the
 * part chosen by scoreType. In extra time the wheel shows the goals after extra time, regular time
 * included.
 */
public class SoccerScoreAdapter extends ResultListAdapter {

    /**
     * The parts of a match, each with its own score game.
     */
    public enum ScoreType {
        REGULAR_TIME, EXTRA_TIME, PENALTY_KICKS
    }

    ScoreType scoreType = ScoreType.REGULAR_TIME;

    public SoccerScoreAdapter(Context context, List<Result> results) {
        super(context, R.layout.list_row_score, results);
    }

    public ScoreType getScoreType() {
        return scoreType;
    }

    /**
     * Every row shows the newly chosen period.
     */
    public void setScoreType(ScoreType scoreType) {
        this.scoreType = scoreType;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final ResultViewHolder rowHolder = (ResultViewHolder) convertView.getTag();

        SoccerScoreWheelHolder holder;
        if (rowHolder.nestedHolder == null) {
            holder = new SoccerScoreWheelHolder();
            holder.wheel = (AbstractWheel) convertView.findViewById(R.id.wheelScore);
            holder.wheelAdapter = new ScoreWheelAdapter(context);
            holder.wheelAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.wheelAdapter.setItemTextResource(R.id.text);
            holder.wheel.setViewAdapter(holder.wheelAdapter);
            holder.wheel.addChangingListener(new SoccerScoreWheelListener(this, holder));
            rowHolder.nestedHolder = holder;
        } else {
            holder = (SoccerScoreWheelHolder) rowHolder.nestedHolder;
        }
        // Set before the wheel moves, so the listener writes into this row's standing.
        holder.position = position;

        final Result result = getResult(position);
        if (result != null) {
            final SoccerStanding standing = (SoccerStanding) result.getStanding();
            final ScoreGame game;
            int regularGoals = 0;
            switch (scoreType) {
                case EXTRA_TIME:
                    game = standing.getScoredExtraTime();
                    regularGoals = standing.getScored().getTotal();
                    break;
                case PENALTY_KICKS:
                    game = standing.getScoredPenaltyKicks();
                    break;
                default:
                    game = standing.getScored();
                    break;
            }
            // An unplayed part starts at 0. The wheel cannot go below the regular time goals.
            setScore(game, 0);
            final int goals = regularGoals + game.getHomeValue();
            holder.wheelAdapter.setRange(regularGoals, 999);
            holder.wheel.setCurrentItem(holder.wheelAdapter.getItemIndex(goals));
        }
        return convertView;
    }
}
