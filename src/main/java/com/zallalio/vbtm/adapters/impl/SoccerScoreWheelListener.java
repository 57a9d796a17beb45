/*
 * Writes a soccer score wheel's new value into the standing of the holder's row. The adapter's
 * score type picks the regular, extra-time or penalty record, and afterwards the adapter's
 * listener is called if one is set.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.model.ScoreGame;

class SoccerScoreWheelListener
  implements OnWheelChangedListener
{
  final SoccerScoreAdapter adapter;
  final SoccerScoreWheelHolder holder;

  SoccerScoreWheelListener(SoccerScoreAdapter adapter, SoccerScoreWheelHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex)
  {
    SoccerStanding localSoccerStanding = (SoccerStanding)this.adapter.getResult(this.holder.position).getStanding();
    int i = this.holder.wheelAdapter.getScore(newIndex);
    ScoreGame localScoreGame;
    switch (this.adapter.scoreType)
    {
    case EXTRA_TIME:
      // the wheel value includes the regular time goals
      i -= localSoccerStanding.getScored().getTotal();
      // For example, a wheel value of 3 with a regular-time total of 2 stores 1 as the extra-time
      // home value.
      localScoreGame = localSoccerStanding.getScoredExtraTime();
      break;
    case PENALTY_KICKS:
      // Penalty kicks store the wheel value as it is, since they are not cumulative.
      localScoreGame = localSoccerStanding.getScoredPenaltyKicks();
      break;
    default:
      // Any other score type writes the single regular-time record, not a per-game slot.
      localScoreGame = localSoccerStanding.getScored();
      break;
    }
    // Away is always zeroed and home takes the wheel score, reduced first in the extra-time case.
    localScoreGame.setAwayValue(0);
    localScoreGame.setHomeValue(i);
    if (this.adapter.listener != null)
      this.adapter.listener.onScoreChanged();
  }
}
