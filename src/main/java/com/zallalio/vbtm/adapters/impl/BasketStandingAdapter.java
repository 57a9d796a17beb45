/*
 * Binds one group's basket standings into list rows, adding statistic fields to the row built by
 * the base class. The base class supplies the view and its ResultViewHolder2 tag. On first use
 * this adapter caches its own holder inside that tag, and on each bind it fills the fields from
 * the row's BasketStanding. The button id in selectedButtonId decides whether home, away or
 * combined figures are shown.
 */
package com.zallalio.vbtm.adapters.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.ResultViewHolder2;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

public class BasketStandingAdapter extends ResultListAdapter2
{
  /**
   * Passes the basket standing row layout to the base adapter. The layout must contain every id
   * looked up in getRowView, or that lookup returns null and the later setText call fails.
   */
  public BasketStandingAdapter(Context context, Group group, boolean showScores)
  {
    super(context, R.layout.list_row_standing_basket, group, showScores);
  }

  @Override
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    // The cast relies on the base class having set a ResultViewHolder2 as the view's tag.
    View localView = super.getRowView(position, convertView, parent);
    ResultViewHolder2 localResultViewHolder2 = (ResultViewHolder2)localView.getTag();
    BasketStandingHolder localBasketStandingHolder;
    // The standing holder is built only while the tag has none, then reused when the view is
    // recycled, so the eight lookups by id run once per row view.
    if (localResultViewHolder2.standingHolder == null)
    {
      localBasketStandingHolder = new BasketStandingHolder();
      localBasketStandingHolder.points = ((TextView)localView.findViewById(R.id.txtPoints));
      localBasketStandingHolder.played = ((TextView)localView.findViewById(R.id.txtPlayed));
      localBasketStandingHolder.won = ((TextView)localView.findViewById(R.id.txtWon));
      localBasketStandingHolder.loss = ((TextView)localView.findViewById(R.id.txtLoss));
      localBasketStandingHolder.pointsScored = ((TextView)localView.findViewById(R.id.txtPointsScored));
      localBasketStandingHolder.pointsConceded = ((TextView)localView.findViewById(R.id.txtPointsConceded));
      localBasketStandingHolder.wonQuotient = ((TextView)localView.findViewById(R.id.txtWonQuotient));
      localBasketStandingHolder.pointsQuotient = ((TextView)localView.findViewById(R.id.txtPointsQuotient));
      localResultViewHolder2.standingHolder = localBasketStandingHolder;
    }
    else
    {
      localBasketStandingHolder = (BasketStandingHolder)localResultViewHolder2.standingHolder;
    }
    // Records which list position the cached holder is now showing.
    localBasketStandingHolder.position = position;
    Result localResult = getResult(position);
    // Fields are written only for a present result whose standing is not final. In any other case
    // no field is set on this bind.
    if ((localResult != null) && (!localResult.getStanding().isFinal()))
    {
      // The cast assumes that every standing in this group is a BasketStanding; any other type
      // throws ClassCastException.
      BasketStanding localBasketStanding = (BasketStanding)localResult.getStanding();
      // btHome shows the figures from home games, btAway those from away games, and any other id
      // shows the totals. Scored and conceded points are summed over all games before the side is
      // taken.
      switch (this.selectedButtonId)
      {
      case R.id.btHome:
        localBasketStandingHolder.points.setText("" + localBasketStanding.getPoints().getHomeValue());
        localBasketStandingHolder.played.setText("" + localBasketStanding.getHomePlayed());
        localBasketStandingHolder.won.setText("" + localBasketStanding.getWon().getHomeValue());
        localBasketStandingHolder.loss.setText("" + localBasketStanding.getLoss().getHomeValue());
        localBasketStandingHolder.pointsScored.setText("" + localBasketStanding.getScored().sumGames().getHomeValue());
        localBasketStandingHolder.pointsConceded.setText("" + localBasketStanding.getConceded().sumGames().getHomeValue());
        // Both quotients go through the shared static quotientFormat, so every row and every side
        // uses the same decimal pattern.
        localBasketStandingHolder.wonQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getHomeWonQuotient()));
        localBasketStandingHolder.pointsQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getHomePointsQuotient()));
        break;
      case R.id.btAway:
        localBasketStandingHolder.points.setText("" + localBasketStanding.getPoints().getAwayValue());
        localBasketStandingHolder.played.setText("" + localBasketStanding.getAwayPlayed());
        localBasketStandingHolder.won.setText("" + localBasketStanding.getWon().getAwayValue());
        localBasketStandingHolder.loss.setText("" + localBasketStanding.getLoss().getAwayValue());
        localBasketStandingHolder.pointsScored.setText("" + localBasketStanding.getScored().sumGames().getAwayValue());
        localBasketStandingHolder.pointsConceded.setText("" + localBasketStanding.getConceded().sumGames().getAwayValue());
        localBasketStandingHolder.wonQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getAwayWonQuotient()));
        localBasketStandingHolder.pointsQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getAwayPointsQuotient()));
        break;
      default:
        // The combined view reads getTotal from each home/away pair rather than adding the two
        // sides here.
        localBasketStandingHolder.points.setText("" + localBasketStanding.getPoints().getTotal());
        localBasketStandingHolder.played.setText("" + localBasketStanding.getWins());
        localBasketStandingHolder.won.setText("" + localBasketStanding.getWon().getTotal());
        localBasketStandingHolder.loss.setText("" + localBasketStanding.getLoss().getTotal());
        localBasketStandingHolder.pointsScored.setText("" + localBasketStanding.getScored().sumGames().getTotal());
        localBasketStandingHolder.pointsConceded.setText("" + localBasketStanding.getConceded().sumGames().getTotal());
        localBasketStandingHolder.wonQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getTotalWonQuotient()));
        localBasketStandingHolder.pointsQuotient.setText("" + BasketStanding.quotientFormat.format(localBasketStanding.getTotalPointsQuotient()));
        break;
      }
    }
    return localView;
  }
}
