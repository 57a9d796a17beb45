/*
 * Binds the ice hockey matches of a list of rounds into section rows, adding four home and four
 * away cells plus one overtime cell per side to the base round row. The per-row holder is cached
 * in the RoundRowHolder tag that the base class supplies, so the cells are looked up once per row
 * view. On each bind the cells are reset to a dash. For a decided score they are then filled with
 * the total in column 0 and the three regular periods in columns 1 to 3. The overtime cells appear
 * only when either side scored in overtime.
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
import com.zallalio.vbtm.beans.impl.IceHockeyScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

public class IceHockeyRoundAdapter extends RoundSectionAdapter
{
  private final int periodCount = 4;

  /**
   * Hands the ice hockey row layout and the tie-breaking rules to the base section adapter, which
   * holds the rounds list.
   */
  public IceHockeyRoundAdapter(Context context, ITieBreaking tieBreaking, List<Round> rounds)
  {
    super(context, R.layout.list_row_round_ice_hockey, tieBreaking, rounds);
  }

  @Override
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    View localView = super.getRowView(position, convertView, parent);
    RoundRowHolder localRoundRowHolder = (RoundRowHolder)localView.getTag();
    IceHockeyRoundHolder localIceHockeyRoundHolder;
    if (localRoundRowHolder.roundHolder == null)
    {
      localIceHockeyRoundHolder = new IceHockeyRoundHolder();
      // Index 0 holds the total cell and indexes 1 to 3 hold the period cells, matching the loop
      // bound of four below.
      localIceHockeyRoundHolder.awayPeriodTexts = new TextView[4];
      localIceHockeyRoundHolder.homePeriodTexts = new TextView[4];
      localIceHockeyRoundHolder.awayPeriodTexts[0] = ((TextView)localView.findViewById(R.id.txtTotAway));
      localIceHockeyRoundHolder.awayPeriodTexts[1] = ((TextView)localView.findViewById(R.id.txtT1Away));
      localIceHockeyRoundHolder.awayPeriodTexts[2] = ((TextView)localView.findViewById(R.id.txtT2Away));
      localIceHockeyRoundHolder.awayPeriodTexts[3] = ((TextView)localView.findViewById(R.id.txtT3Away));
      localIceHockeyRoundHolder.awayOvertime = ((TextView)localView.findViewById(R.id.txtOverTimeAway));
      localIceHockeyRoundHolder.homePeriodTexts[0] = ((TextView)localView.findViewById(R.id.txtTotHome));
      localIceHockeyRoundHolder.homePeriodTexts[1] = ((TextView)localView.findViewById(R.id.txtT1Home));
      localIceHockeyRoundHolder.homePeriodTexts[2] = ((TextView)localView.findViewById(R.id.txtT2Home));
      localIceHockeyRoundHolder.homePeriodTexts[3] = ((TextView)localView.findViewById(R.id.txtT3Home));
      localIceHockeyRoundHolder.homeOvertime = ((TextView)localView.findViewById(R.id.txtOverTimeHome));
      localRoundRowHolder.roundHolder = localIceHockeyRoundHolder;
    }
    else
    {
      localIceHockeyRoundHolder = (IceHockeyRoundHolder)localRoundRowHolder.roundHolder;
    }
    localIceHockeyRoundHolder.position = position;
    Match localMatch = getMatch(position);
    // Cells are bound only for a match between two normal teams whose score is not ready. In any
    // other case the row's cells are not written on this bind.
    if ((localMatch != null) && (localMatch.getHome().isNormal()) && (localMatch.getAway().isNormal()) && (!localMatch.getScore().isReady()))
    {
      // The cast assumes that matches here carry an IceHockeyScore.
      IceHockeyScore localIceHockeyScore = (IceHockeyScore)localMatch.getScore();
      for (int i = 0; i < 4; i++)
      {
        // Every cell is reset to a dash first, so a recycled row never keeps another match's
        // numbers. For an undecided score the dashes stay.
        localIceHockeyRoundHolder.awayPeriodTexts[i].setText("-");
        localIceHockeyRoundHolder.homePeriodTexts[i].setText("-");
        if (localIceHockeyScore.isDecided())
        {
          // column 0 shows the total, the others one period each
          if (i == 0)
          {
            // Overtime goals are added to the regular-time sum when there are any. For example,
            // periods summing to home 3, away 1 plus overtime home 0, away 1 show home 3, away 2.
            ScoreGame localScoreGame2 = localIceHockeyScore.getScore().sumGames();
            if ((localIceHockeyScore.hasOvertime()) && ((localIceHockeyScore.getScoreOverTime().getHomeValue() > 0) || (localIceHockeyScore.getScoreOverTime().getAwayValue() > 0)))
            {
              localScoreGame2.addAway(localIceHockeyScore.getScoreOverTime().getAwayValue());
              localScoreGame2.addHome(localIceHockeyScore.getScoreOverTime().getHomeValue());
            }
            localIceHockeyRoundHolder.awayPeriodTexts[i].setText("" + localScoreGame2.getAwayValue());
            localIceHockeyRoundHolder.homePeriodTexts[i].setText("" + localScoreGame2.getHomeValue());
          }
          else
          {
            // Column i shows regular game i - 1. A missing game, or one flagged to use its
            // default, keeps the dash.
            ScoreGame localScoreGame1 = localIceHockeyScore.getScore().getGame(i - 1);
            if ((localScoreGame1 != null) && (!localScoreGame1.isUseDefault()))
            {
              localIceHockeyRoundHolder.awayPeriodTexts[i].setText("" + localScoreGame1.getAwayValue());
              localIceHockeyRoundHolder.homePeriodTexts[i].setText("" + localScoreGame1.getHomeValue());
            }
          }
        }
      }
      // This is the same overtime test as for the total. The overtime cells are VISIBLE only here
      // and GONE otherwise.
      if ((localIceHockeyScore.hasOvertime()) && ((localIceHockeyScore.getScoreOverTime().getHomeValue() > 0) || (localIceHockeyScore.getScoreOverTime().getAwayValue() > 0)))
      {
        // The overtime cells show only the overtime goals, while column 0 has already counted them
        // in the total.
        localIceHockeyRoundHolder.awayOvertime.setText("" + localIceHockeyScore.getScoreOverTime().getAwayValue());
        localIceHockeyRoundHolder.homeOvertime.setText("" + localIceHockeyScore.getScoreOverTime().getHomeValue());
        localIceHockeyRoundHolder.awayOvertime.setVisibility(View.VISIBLE);
        localIceHockeyRoundHolder.homeOvertime.setVisibility(View.VISIBLE);
      }
      else
      {
        localIceHockeyRoundHolder.awayOvertime.setVisibility(View.GONE);
        localIceHockeyRoundHolder.homeOvertime.setVisibility(View.GONE);
      }
    }
    return localView;
  }
}
