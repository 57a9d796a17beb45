package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.model.ScoreGame;

/**
 * Writes a wheel pick into the standing of the row that the holder points at when the wheel
 * changes.
 */
class VolleyScoreWheelListener
  implements OnWheelChangedListener
{
  final VolleyScoreAdapter adapter;
  final VolleyScoreWheelHolder holder;

  VolleyScoreWheelListener(VolleyScoreAdapter adapter, VolleyScoreWheelHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex)
  {
    VolleyStanding localVolleyStanding = (VolleyStanding)this.adapter.getResult(this.holder.position).getStanding();
    int i = this.holder.wheelAdapter.getScore(newIndex);
    ScoreGame localScoreGame;
    // GOLDEN_SET has its own score game. Any other type indexes getScored() by its ordinal.
    switch (this.adapter.scoreType)
    {
    case GOLDEN_SET:
      localScoreGame = localVolleyStanding.getScoredGoldenSet();
      break;
    default:
      localScoreGame = localVolleyStanding.getScored().getGame(this.adapter.scoreType.ordinal());
      break;
    }
    // The picked value goes to the home side, and away is cleared to 0.
    localScoreGame.setAwayValue(0);
    localScoreGame.setHomeValue(i);
    if (this.adapter.listener != null)
      this.adapter.listener.onScoreChanged();
  }
}
