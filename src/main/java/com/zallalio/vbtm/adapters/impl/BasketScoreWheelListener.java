/*
 * Writes a basket score wheel's new value into the standing of the row that the wheel belongs to,
 * then calls the adapter's listener if one is set.
 */
package com.zallalio.vbtm.adapters.impl;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.model.ScoreGame;

class BasketScoreWheelListener
  implements OnWheelChangedListener
{
  final BasketScoreAdapter adapter;
  final BasketScoreWheelHolder holder;

  BasketScoreWheelListener(BasketScoreAdapter adapter, BasketScoreWheelHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex)
  {
    // The result is looked up through the holder's position when the wheel changes, not when the
    // listener is built.
    BasketStanding localBasketStanding = (BasketStanding)this.adapter.getResult(this.holder.position).getStanding();
    int i = this.holder.wheelAdapter.getScore(newIndex);
    // The ordinal of the adapter's current score type picks which game slot of the scored record
    // receives the value. Away is zeroed and home takes the wheel score, so a wheel index that
    // maps to 12 stores home 12, away 0.
    ScoreGame localScoreGame = localBasketStanding.getScored().getGame(this.adapter.scoreType.ordinal());
    localScoreGame.setAwayValue(0);
    localScoreGame.setHomeValue(i);
    if (this.adapter.listener != null)
      this.adapter.listener.onScoreChanged();
  }
}
