/*
 * Stores the score picked on a row's wheel in that row's standing. The wheel index becomes a score
 * through the holder's wheel adapter and is saved as the home value of the game chosen by the
 * adapter's score type, with the away value set to zero. The adapter's listener, if one is set, is
 * then told.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.model.ScoreGame;

class ScoreWheelListener implements OnWheelChangedListener {

    final TableTennisScoreAdapter adapter;
    final WheelViewHolder holder;

    ScoreWheelListener(TableTennisScoreAdapter adapter,
            WheelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex) {

        final TableTennisStanding standing = (TableTennisStanding) this.adapter
                .getResult(this.holder.position).getStanding();

        final int value = this.holder.wheelAdapter.getScore(newIndex);

        final ScoreGame game = standing.getScored().getGame(
                this.adapter.scoreType.ordinal());

        game.setAwayValue(0);
        game.setHomeValue(value);

        if (this.adapter.listener != null)
            this.adapter.listener.onScoreChanged();
    }
}
