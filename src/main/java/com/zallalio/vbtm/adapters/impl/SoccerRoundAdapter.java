/*
 * Binds the soccer matches of a list of rounds into section rows showing the regular-time result
 * and, when they carry goals, an extra-time line and a penalty line. The per-row holder is cached
 * in the base class's RoundRowHolder tag. Each bind hides both optional lines first and then shows
 * only those that apply.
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
import com.zallalio.vbtm.beans.impl.SoccerScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;

import java.util.List;

public class SoccerRoundAdapter extends RoundSectionAdapter
{
  /**
   * Hands the soccer row layout and the tie-breaking rules to the base section adapter.
   */
  public SoccerRoundAdapter(Context context, ITieBreaking tieBreaking, List<Round> rounds)
  {
    super(context, R.layout.list_row_round_soccer, tieBreaking, rounds);
  }

  @Override
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    View localView = super.getRowView(position, convertView, parent);
    RoundRowHolder localRoundRowHolder = (RoundRowHolder)localView.getTag();
    SoccerRoundHolder localSoccerRoundHolder;
    // The three text views are looked up only while the tag has no round holder; after that the
    // cached holder is reused.
    if (localRoundRowHolder.roundHolder == null)
    {
      localSoccerRoundHolder = new SoccerRoundHolder();
      localSoccerRoundHolder.resultText = ((TextView)localView.findViewById(R.id.txtResult));
      localSoccerRoundHolder.extraTimeText = ((TextView)localView.findViewById(R.id.txtResultExtraTime));
      localSoccerRoundHolder.penaltyText = ((TextView)localView.findViewById(R.id.txtResultPenaltyKicks));
      localRoundRowHolder.roundHolder = localSoccerRoundHolder;
    }
    else
    {
      localSoccerRoundHolder = (SoccerRoundHolder)localRoundRowHolder.roundHolder;
    }
    localSoccerRoundHolder.position = position;
    Match localMatch = getMatch(position);
    // Binding happens only for a match between two normal teams whose score is not ready.
    // Otherwise the row's texts are not written on this bind.
    if ((localMatch != null) && (localMatch.getHome().isNormal()) && (localMatch.getAway().isNormal()) && (!localMatch.getScore().isReady()))
    {
      // The cast assumes that matches here carry a SoccerScore.
      SoccerScore localSoccerScore = (SoccerScore)localMatch.getScore();
      // Both optional lines start hidden, so a recycled row never keeps a line from
      // another match.
      localSoccerRoundHolder.extraTimeText.setVisibility(View.GONE);
      localSoccerRoundHolder.penaltyText.setVisibility(View.GONE);
      // An undecided score fills the result format with two empty strings in place of numbers.
      if (localSoccerScore.isDecided())
        localSoccerRoundHolder.resultText.setText(this.context.getString(R.string.match_result, new Object[] { Integer.valueOf(localSoccerScore.getScore().getHomeValue()), Integer.valueOf(localSoccerScore.getScore().getAwayValue()) }));
      else
        localSoccerRoundHolder.resultText.setText(this.context.getString(R.string.match_result, new Object[] { "", "" }));
      // The extra-time line shows cumulative goals, regular plus extra. For example, 1-1 after
      // regular time and 1-0 in extra time shows 2-1. The line appears only if extra time exists
      // and either side scored in it.
      if ((localSoccerScore.hasExtraTime()) && ((localSoccerScore.getScoreExtraTime().getHomeValue() > 0) || (localSoccerScore.getScoreExtraTime().getAwayValue() > 0)))
      {
        localSoccerRoundHolder.extraTimeText.setText(this.context.getString(R.string.match_result_after, new Object[] { Integer.valueOf(localSoccerScore.getScore().getHomeValue() + localSoccerScore.getScoreExtraTime().getHomeValue()), Integer.valueOf(localSoccerScore.getScore().getAwayValue() + localSoccerScore.getScoreExtraTime().getAwayValue()), this.context.getString(R.string.extra_time) }));
        localSoccerRoundHolder.extraTimeText.setVisibility(View.VISIBLE);
      }
      // The penalty line shows the shoot-out count alone, without adding it to the match score.
      if ((localSoccerScore.hasPenaltyKicks()) && ((localSoccerScore.getScorePenaltyKicks().getHomeValue() > 0) || (localSoccerScore.getScorePenaltyKicks().getAwayValue() > 0)))
      {
        localSoccerRoundHolder.penaltyText.setText(this.context.getString(R.string.match_result_after, new Object[] { Integer.valueOf(localSoccerScore.getScorePenaltyKicks().getHomeValue()), Integer.valueOf(localSoccerScore.getScorePenaltyKicks().getAwayValue()), this.context.getString(R.string.penalty_kicks) }));
        localSoccerRoundHolder.penaltyText.setVisibility(View.VISIBLE);
      }
    }
    return localView;
  }
}
