package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter;
import com.zallalio.vbtm.adapters.ResultViewHolder;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

/**
 * Score rows of the basketball dialog. Each row has a wheel with the points of its participant in
 * the period chosen by scoreType.
 */
public class BasketScoreAdapter extends ResultListAdapter {

    /**
     * The periods in the order of the score games: four quarters, then extra time.
     */
    public enum ScoreType {
        T1, T2, T3, T4, EXTRA_TIME
    }

    ScoreType scoreType = ScoreType.T1;

    public BasketScoreAdapter(Context context, List<Result> results) {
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

        BasketScoreWheelHolder holder;
        if (rowHolder.nestedHolder == null) {
            holder = new BasketScoreWheelHolder();
            holder.wheel = (AbstractWheel) convertView.findViewById(R.id.wheelScore);
            holder.wheelAdapter = new ScoreWheelAdapter(context);
            holder.wheelAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.wheelAdapter.setItemTextResource(R.id.text);
            holder.wheel.setViewAdapter(holder.wheelAdapter);
            holder.wheel.addChangingListener(new BasketScoreWheelListener(this, holder));
            rowHolder.nestedHolder = holder;
        } else {
            holder = (BasketScoreWheelHolder) rowHolder.nestedHolder;
        }
        // Set before the wheel moves, so the listener writes into this row's standing.
        holder.position = position;

        final Result result = getResult(position);
        if (result != null) {
            final ScoreGame game = ((BasketStanding) result.getStanding()).getScored().getGame(scoreType.ordinal());
            // An unplayed period starts at 0.
            setScore(game, 0);
            holder.wheel.setCurrentItem(holder.wheelAdapter.getItemIndex(game.getHomeValue()));
        }
        return convertView;
    }
}
