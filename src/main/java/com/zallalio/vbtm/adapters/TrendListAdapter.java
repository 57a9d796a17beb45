/*
 * Shows one row per Trend: the participant's icon and name, then five cells for recent matches.
 * Each cell is marked drew, won or loss with a matching background, or shows a dash when empty.
 * Each filled cell keeps its Match as its tag, and one TrendMatchClickListener per row reads that
 * tag to show the match in a toast.
 */
package com.zallalio.vbtm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Trend;
import com.zallalio.vbtm.model.Match;

import java.util.List;

/**
 * Implementation of a trend list adapter.
 *
 */
public class TrendListAdapter extends BaseAdapter {

    /**
     * Package-visible so TrendMatchClickListener can show its toast on this activity.
     */
    final Activity activity;
    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater;

    private final List<Trend> trends;
    private final int rowLayout;

    public TrendListAdapter(final Activity activity, final List<Trend> trends) {
        this.activity = activity;
        this.trends = trends;

        rowLayout = R.layout.list_row_trend;

        // Retrieve layout inflater
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return trends.size();
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        return getTrend(position);
    }

    /**
     * @param position
     * @return Returns trend at position
     */
    public Trend getTrend(final int position) {
        return trends.get(position);
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View localView = convertView;
        TrendRowHolder holder;

        if (localView == null) {

            localView = inflater.inflate(rowLayout, parent, false);
            holder = new TrendRowHolder();
            holder.iconView = (ImageView) localView.findViewById(R.id.image);
            holder.titleView = (TextView) localView.findViewById(R.id.text);
            // The row has exactly five match cells, and the loop below indexes them by trend slot,
            // so a trend array must have no more than five entries.
            holder.matchViews = new TextView[5];
            holder.matchViews[0] = (TextView) localView.findViewById(R.id.txtT0);
            holder.matchViews[1] = (TextView) localView.findViewById(R.id.txtT1);
            holder.matchViews[2] = (TextView) localView.findViewById(R.id.txtT2);
            holder.matchViews[3] = (TextView) localView.findViewById(R.id.txtT3);
            holder.matchViews[4] = (TextView) localView.findViewById(R.id.txtT4);

            // One listener serves all five cells of this row; it needs only the clicked view's
            // tag, not the row position.
            final TrendMatchClickListener matchListener = new TrendMatchClickListener(this);
            holder.matchViews[0].setOnClickListener(matchListener);
            holder.matchViews[1].setOnClickListener(matchListener);
            holder.matchViews[2].setOnClickListener(matchListener);
            holder.matchViews[3].setOnClickListener(matchListener);
            holder.matchViews[4].setOnClickListener(matchListener);

            localView.setTag(holder);

        } else {
            holder = (TrendRowHolder) localView.getTag();
        }

        holder.position = position;

        final Trend trend = getTrend(position);
        if (trend != null) {

            // Views not yet laid out report 0 width and height, as on a newly inflated row.
            final int width = holder.iconView.getWidth();
            final int height = holder.iconView.getHeight();
            holder.iconView.setImageBitmap(trend.getParticipant().loadIconBitmapOrDefault(width, height));

            holder.titleView.setText(trend.getParticipant().getName());
            // Only as many cells as the trend has slots are updated; with fewer than five slots,
            // the remaining cells keep what an earlier bind wrote.
            for (int i = 0; i < trend.getTrends().length; i++) {
                final Match match = trend.getTrends()[i];
                if (match != null) {
                    // Tagging the match lets the shared listener find it; empty slots clear the
                    // tag so clicks on them show nothing.
                    holder.matchViews[i].setTag(match);
                    // Points are read as a result code: 0 is a draw, 1 a home win and 2 an away
                    // win, each judged from this participant's side. Other values match no case
                    // and leave the cell's text and background unchanged.
                    switch (match.getScore().getPoints()) {
                        case 0:
                            holder.matchViews[i].setText(R.string.drew);

                            holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg_gold);
                            break;

                        case 1:
                            // Example: a home participant with points 1 shows won in green; an
                            // away participant with points 1 shows loss in red.
                            if (match.getHome().equals(trend.getParticipant())) {
                                holder.matchViews[i].setText(R.string.won);

                                holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg_green);
                            } else {
                                holder.matchViews[i].setText(R.string.loss);

                                holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg_red);
                            }
                            break;

                        case 2:
                            // The mirror of the case above: with points 2 the participant wins
                            // only as the away side, and as home it shows a loss.
                            if (match.getAway().equals(trend.getParticipant())) {
                                holder.matchViews[i].setText(R.string.won);

                                holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg_green);
                            } else {
                                holder.matchViews[i].setText(R.string.loss);

                                holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg_red);
                            }
                            break;
                    }
                } else {
                    // An empty slot shows a dash on the plain border background.
                    holder.matchViews[i].setText("-");
                    holder.matchViews[i].setBackgroundResource(R.drawable.border_button_bg);
                    holder.matchViews[i].setTag(null);
                }
            }
        }

        return localView;
    }

}
