package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.ScoreWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter;
import com.zallalio.vbtm.adapters.ResultViewHolder;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

/**
 * Score rows of the ice hockey dialog. Each row has a wheel with the goals of its participant in
 * the period chosen by scoreType.
 */
public class IceHockeyScoreAdapter extends ResultListAdapter {

    /**
     * The periods: three thirds in the order of the score games, then overtime.
     */
    public enum ScoreType {
        T1, T2, T3, OVER_TIME
    }

    ScoreType scoreType = ScoreType.T1;

    public IceHockeyScoreAdapter(Context context, List<Result> results) {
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

        IceHockeyScoreWheelHolder holder;
        if (rowHolder.nestedHolder == null) {
            holder = new IceHockeyScoreWheelHolder();
            holder.wheel = (AbstractWheel) convertView.findViewById(R.id.wheelScore);
            holder.wheelAdapter = new ScoreWheelAdapter(context);
            holder.wheelAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.wheelAdapter.setItemTextResource(R.id.text);
            holder.wheel.setViewAdapter(holder.wheelAdapter);
            holder.wheel.addChangingListener(new IceHockeyScoreWheelListener(this, holder));
            rowHolder.nestedHolder = holder;
        } else {
            holder = (IceHockeyScoreWheelHolder) rowHolder.nestedHolder;
        }
        // Set before the wheel moves, so the listener writes into this row's standing.
        holder.position = position;

        final Result result = getResult(position);
        if (result != null) {
            final IceHockeyStanding standing = (IceHockeyStanding) result.getStanding();
            final ScoreGame game = scoreType == ScoreType.OVER_TIME ? standing.getScoredOverTime()
                    : standing.getScored().getGame(scoreType.ordinal());
            // An unplayed period starts at 0.
            setScore(game, 0);
            holder.wheel.setCurrentItem(holder.wheelAdapter.getItemIndex(game.getHomeValue()));
        }
        return convertView;
    }
}
