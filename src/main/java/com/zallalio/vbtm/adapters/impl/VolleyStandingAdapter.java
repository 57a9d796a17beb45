/*
 * Binds one group's volley standings into list rows, adding match, set and point statistics with
 * two quotients to the row built by the base class. The holder for these fields is created once
 * per row view and kept in the base class's ResultViewHolder2 tag. On each bind, selectedButtonId
 * chooses home, away or combined figures, and the quotients are formatted with the shared
 * VolleyStanding.decimalFormat.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.ResultViewHolder2;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

public class VolleyStandingAdapter extends ResultListAdapter2
{
  /**
   * Passes the volley standing layout to the base adapter. That layout must contain every id
   * looked up in getRowView, or the lookup yields null and setText fails.
   */
  public VolleyStandingAdapter(Context context, Group group, boolean showScores)
  {
    super(context, R.layout.list_row_standing_volley, group, showScores);
  }

  @Override
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    // The base class inflates or recycles the view and must tag it with a ResultViewHolder2, which
    // the cast below relies on.
    View localView = super.getRowView(position, convertView, parent);
    ResultViewHolder2 localResultViewHolder2 = (ResultViewHolder2)localView.getTag();
    VolleyStandingHolder localVolleyStandingHolder;
    // The ten lookups by id run only when the tag has no standing holder yet. Recycled views reuse
    // the cached holder.
    if (localResultViewHolder2.standingHolder == null)
    {
      localVolleyStandingHolder = new VolleyStandingHolder();
      localVolleyStandingHolder.points = ((TextView)localView.findViewById(R.id.txtPoints));
      localVolleyStandingHolder.played = ((TextView)localView.findViewById(R.id.txtPlayed));
      localVolleyStandingHolder.won = ((TextView)localView.findViewById(R.id.txtWon));
      localVolleyStandingHolder.loss = ((TextView)localView.findViewById(R.id.txtLoss));
      localVolleyStandingHolder.setsWon = ((TextView)localView.findViewById(R.id.txtSetsWon));
      localVolleyStandingHolder.setsLoss = ((TextView)localView.findViewById(R.id.txtSetsLoss));
      localVolleyStandingHolder.pointsScored = ((TextView)localView.findViewById(R.id.txtPointsScored));
      localVolleyStandingHolder.pointsConceded = ((TextView)localView.findViewById(R.id.txtPointsConceded));
      localVolleyStandingHolder.setsQuotient = ((TextView)localView.findViewById(R.id.txtSetsQuotient));
      localVolleyStandingHolder.pointsQuotient = ((TextView)localView.findViewById(R.id.txtPointsQuotient));
      localResultViewHolder2.standingHolder = localVolleyStandingHolder;
    }
    else
    {
      localVolleyStandingHolder = (VolleyStandingHolder)localResultViewHolder2.standingHolder;
    }
    // Updating the position on each bind keeps the cached holder in step with the row the recycled
    // view now shows.
    localVolleyStandingHolder.position = position;
    Result localResult = getResult(position);
    // Only a present result with a non-final standing is written. For a null result or a final
    // standing, none of the ten fields is set on this bind.
    if ((localResult != null) && (!localResult.getStanding().isFinal()))
    {
      // The cast assumes that every standing in this group is a VolleyStanding; any other type
      // throws ClassCastException.
      VolleyStanding localVolleyStanding = (VolleyStanding)localResult.getStanding();
      // btHome selects the home-game figures, btAway the away-game figures, and any other id the
      // combined totals.
      switch (this.selectedButtonId)
      {
      case R.id.btHome:
        localVolleyStandingHolder.points.setText("" + localVolleyStanding.getPoints().getHomeValue());
        localVolleyStandingHolder.played.setText("" + localVolleyStanding.getHomePlayed());
        localVolleyStandingHolder.won.setText("" + localVolleyStanding.getWon().getHomeValue());
        localVolleyStandingHolder.loss.setText("" + localVolleyStanding.getLoss().getHomeValue());
        // Sets won and lost come from their own home/away pairs, separate from the match won and
        // loss counts above.
        localVolleyStandingHolder.setsWon.setText("" + localVolleyStanding.getWonSets().getHomeValue());
        localVolleyStandingHolder.setsLoss.setText("" + localVolleyStanding.getLossSets().getHomeValue());
        // Points scored and conceded are summed over all game records before the side is picked.
        // For example, games of home 25 and home 23 show 48 on the home view.
        localVolleyStandingHolder.pointsScored.setText("" + localVolleyStanding.getScored().sumGames().getHomeValue());
        localVolleyStandingHolder.pointsConceded.setText("" + localVolleyStanding.getConceded().sumGames().getHomeValue());
        // Set and point quotients are formatted with the shared static decimalFormat, so every row
        // and side uses one pattern.
        localVolleyStandingHolder.setsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getHomeSetQuotient()));
        localVolleyStandingHolder.pointsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getHomePointsQuotient()));
        break;
      case R.id.btAway:
        localVolleyStandingHolder.points.setText("" + localVolleyStanding.getPoints().getAwayValue());
        localVolleyStandingHolder.played.setText("" + localVolleyStanding.getAwayPlayed());
        localVolleyStandingHolder.won.setText("" + localVolleyStanding.getWon().getAwayValue());
        localVolleyStandingHolder.loss.setText("" + localVolleyStanding.getLoss().getAwayValue());
        localVolleyStandingHolder.setsWon.setText("" + localVolleyStanding.getWonSets().getAwayValue());
        localVolleyStandingHolder.setsLoss.setText("" + localVolleyStanding.getLossSets().getAwayValue());
        localVolleyStandingHolder.pointsScored.setText("" + localVolleyStanding.getScored().sumGames().getAwayValue());
        localVolleyStandingHolder.pointsConceded.setText("" + localVolleyStanding.getConceded().sumGames().getAwayValue());
        localVolleyStandingHolder.setsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getAwaySetQuotient()));
        localVolleyStandingHolder.pointsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getAwayPointsQuotient()));
        break;
      default:
        // The totals view takes getTotal from each home/away pair instead of adding the two sides
        // here.
        localVolleyStandingHolder.points.setText("" + localVolleyStanding.getPoints().getTotal());
        localVolleyStandingHolder.played.setText("" + localVolleyStanding.getWins());
        localVolleyStandingHolder.won.setText("" + localVolleyStanding.getWon().getTotal());
        localVolleyStandingHolder.loss.setText("" + localVolleyStanding.getLoss().getTotal());
        localVolleyStandingHolder.setsWon.setText("" + localVolleyStanding.getWonSets().getTotal());
        localVolleyStandingHolder.setsLoss.setText("" + localVolleyStanding.getLossSets().getTotal());
        localVolleyStandingHolder.pointsScored.setText("" + localVolleyStanding.getScored().sumGames().getTotal());
        localVolleyStandingHolder.pointsConceded.setText("" + localVolleyStanding.getConceded().sumGames().getTotal());
        localVolleyStandingHolder.setsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getTotalSetQuotient()));
        localVolleyStandingHolder.pointsQuotient.setText("" + VolleyStanding.decimalFormat.format(localVolleyStanding.getTotalPointsQuotient()));
        break;
      }
    }
    return localView;
  }
}
