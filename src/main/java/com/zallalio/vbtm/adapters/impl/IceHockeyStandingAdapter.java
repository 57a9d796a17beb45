/*
 * Binds one group's ice hockey standings into list rows, adding points, games, regulation and
 * overtime wins and losses, goals and goal difference to the base result row. The holder for these
 * fields is cached in the ResultViewHolder2 tag built by the base class, so the lookups by id run
 * once per row view. On each bind, selectedButtonId picks whether home, away or combined figures
 * are written.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.ResultViewHolder2;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

public class IceHockeyStandingAdapter extends ResultListAdapter2
{
  /**
   * Passes the ice hockey standing layout to the base adapter. Each id looked up below must exist
   * in that layout, or findViewById returns null and the matching setText fails.
   */
  public IceHockeyStandingAdapter(Context context, Group group, boolean showScores)
  {
    super(context, R.layout.list_row_standing_ice_hockey, group, showScores);
  }

  @Override
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    // The base class must have tagged the view with a ResultViewHolder2 for this cast to succeed.
    View localView = super.getRowView(position, convertView, parent);
    ResultViewHolder2 localResultViewHolder2 = (ResultViewHolder2)localView.getTag();
    IceHockeyStandingHolder localIceHockeyStandingHolder;
    // A holder is created only when the tag has no standing holder yet. Recycled views reuse the
    // cached one, which avoids nine lookups by id per bind.
    if (localResultViewHolder2.standingHolder == null)
    {
      localIceHockeyStandingHolder = new IceHockeyStandingHolder();
      localIceHockeyStandingHolder.points = ((TextView)localView.findViewById(R.id.txtPoints));
      localIceHockeyStandingHolder.played = ((TextView)localView.findViewById(R.id.txtPlayed));
      localIceHockeyStandingHolder.won = ((TextView)localView.findViewById(R.id.txtWon));
      localIceHockeyStandingHolder.overtimeWon = ((TextView)localView.findViewById(R.id.txtOvertimeWon));
      localIceHockeyStandingHolder.overtimeLoss = ((TextView)localView.findViewById(R.id.txtOvertimeLoss));
      localIceHockeyStandingHolder.loss = ((TextView)localView.findViewById(R.id.txtLoss));
      localIceHockeyStandingHolder.scored = ((TextView)localView.findViewById(R.id.txtScored));
      localIceHockeyStandingHolder.conceded = ((TextView)localView.findViewById(R.id.txtConceded));
      localIceHockeyStandingHolder.difference = ((TextView)localView.findViewById(R.id.txtDifference));
      localResultViewHolder2.standingHolder = localIceHockeyStandingHolder;
    }
    else
    {
      localIceHockeyStandingHolder = (IceHockeyStandingHolder)localResultViewHolder2.standingHolder;
    }
    // The cached holder's position is updated on every bind, because a recycled view may now show
    // a different row.
    localIceHockeyStandingHolder.position = position;
    Result localResult = getResult(position);
    // Fields are written only when a result exists and its standing is not final. Otherwise this
    // bind leaves all nine fields as they were.
    if ((localResult != null) && (!localResult.getStanding().isFinal()))
    {
      // The cast assumes that the group holds IceHockeyStanding objects; any other standing type
      // throws ClassCastException.
      IceHockeyStanding localIceHockeyStanding = (IceHockeyStanding)localResult.getStanding();
      // btHome selects home figures, btAway away figures, and any other id, including none,
      // selects the totals.
      switch (this.selectedButtonId)
      {
      case R.id.btHome:
        localIceHockeyStandingHolder.points.setText("" + localIceHockeyStanding.getPoints().getHomeValue());
        localIceHockeyStandingHolder.played.setText("" + localIceHockeyStanding.getHomePlayed());
        localIceHockeyStandingHolder.won.setText("" + localIceHockeyStanding.getWon().getHomeValue());
        // Overtime wins and losses come from their own home/away pairs, kept apart from the
        // regular won and loss counts.
        localIceHockeyStandingHolder.overtimeWon.setText("" + localIceHockeyStanding.getWonOvertime().getHomeValue());
        localIceHockeyStandingHolder.overtimeLoss.setText("" + localIceHockeyStanding.getLossOvertime().getHomeValue());
        localIceHockeyStandingHolder.loss.setText("" + localIceHockeyStanding.getLoss().getHomeValue());
        // Goals scored, goals conceded and goal difference come from the standing's own per-side
        // getters, not from summed game records as in the basket and volley rows.
        localIceHockeyStandingHolder.scored.setText("" + localIceHockeyStanding.getHomeScored());
        localIceHockeyStandingHolder.conceded.setText("" + localIceHockeyStanding.getHomeConceded());
        localIceHockeyStandingHolder.difference.setText("" + localIceHockeyStanding.getHomeGoalDifference());
        break;
      case R.id.btAway:
        localIceHockeyStandingHolder.points.setText("" + localIceHockeyStanding.getPoints().getAwayValue());
        localIceHockeyStandingHolder.played.setText("" + localIceHockeyStanding.getAwayPlayed());
        localIceHockeyStandingHolder.won.setText("" + localIceHockeyStanding.getWon().getAwayValue());
        localIceHockeyStandingHolder.overtimeWon.setText("" + localIceHockeyStanding.getWonOvertime().getAwayValue());
        localIceHockeyStandingHolder.overtimeLoss.setText("" + localIceHockeyStanding.getLossOvertime().getAwayValue());
        localIceHockeyStandingHolder.loss.setText("" + localIceHockeyStanding.getLoss().getAwayValue());
        localIceHockeyStandingHolder.scored.setText("" + localIceHockeyStanding.getAwayScored());
        localIceHockeyStandingHolder.conceded.setText("" + localIceHockeyStanding.getAwayConceded());
        localIceHockeyStandingHolder.difference.setText("" + localIceHockeyStanding.getAwayGoalDifference());
        break;
      default:
        localIceHockeyStandingHolder.points.setText("" + localIceHockeyStanding.getPoints().getTotal());
        localIceHockeyStandingHolder.played.setText("" + localIceHockeyStanding.getWins());
        localIceHockeyStandingHolder.won.setText("" + localIceHockeyStanding.getWon().getTotal());
        localIceHockeyStandingHolder.overtimeWon.setText("" + localIceHockeyStanding.getWonOvertime().getTotal());
        localIceHockeyStandingHolder.overtimeLoss.setText("" + localIceHockeyStanding.getLossOvertime().getTotal());
        localIceHockeyStandingHolder.loss.setText("" + localIceHockeyStanding.getLoss().getTotal());
        localIceHockeyStandingHolder.scored.setText("" + localIceHockeyStanding.getTotalScored());
        localIceHockeyStandingHolder.conceded.setText("" + localIceHockeyStanding.getTotalConceded());
        localIceHockeyStandingHolder.difference.setText("" + localIceHockeyStanding.getTotalGoalDifference());
        break;
      }
    }
    return localView;
  }
}
