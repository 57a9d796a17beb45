/*
 * Writes an ice hockey score wheel's new value into the standing of the holder's row, choosing the
 * target record from the adapter's current score type. It then calls the adapter's listener if one
 * is set.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.model.ScoreGame;

class IceHockeyScoreWheelListener
  implements OnWheelChangedListener
{
  final IceHockeyScoreAdapter adapter;
  final IceHockeyScoreWheelHolder holder;

  IceHockeyScoreWheelListener(IceHockeyScoreAdapter adapter, IceHockeyScoreWheelHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex)
  {
    IceHockeyStanding localIceHockeyStanding = (IceHockeyStanding)this.adapter.getResult(this.holder.position).getStanding();
    int i = this.holder.wheelAdapter.getScore(newIndex);
    ScoreGame localScoreGame;
    // OVER_TIME writes to the separate overtime record. Any other score type uses its ordinal as
    // the game slot, so reordering the enum changes which slot each type writes to.
    switch (this.adapter.scoreType)
    {
    case OVER_TIME:
      localScoreGame = localIceHockeyStanding.getScoredOverTime();
      break;
    default:
      localScoreGame = localIceHockeyStanding.getScored().getGame(this.adapter.scoreType.ordinal());
      break;
    }
    // Away is always zeroed and home takes the wheel score.
    localScoreGame.setAwayValue(0);
    localScoreGame.setHomeValue(i);
    if (this.adapter.listener != null)
      this.adapter.listener.onScoreChanged();
  }
}
