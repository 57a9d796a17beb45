/*
 * Base adapter that lists results as rows showing each participant's name and icon, reusing row
 * views through a ResultViewHolder kept as the view tag. Subclasses call setScore to write a score
 * into a game, which then notifies the registered ScoreChangeListener.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.List;

public abstract class ResultListAdapter extends ArrayAdapter {
	protected final Context context;
	protected final int layoutResId;
	protected final List<Result> results;
	protected LayoutInflater inflater = null;
	/**
	 * Optional; setScore skips the notification while it is null.
	 */
	public ScoreChangeListener listener;

	public void setListener(ScoreChangeListener listener) {
		this.listener = listener;
	}

	public ResultListAdapter(Context context, int layoutResId, List results) {
		super(context, layoutResId, results);
		this.context = context;
		this.results = results;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return results.size();
	}

	public Result getResult(int position) {
		return results.get(position);
	}

	public Object getItem(int position) {
		return getResult(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ResultViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new ResultViewHolder();
			holder.layoutIcon = convertView.findViewById(R.id.layoutIcon);
			holder.iconView = (ImageView) convertView.findViewById(R.id.image);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		// Updated on every bind because a recycled row keeps its holder, and lookups by position
		// must see the row now shown.
		holder.position = position;
		
		Result result = getResult(holder.position);
		if (result != null) {
			holder.label.setText(result.getParticipant().getName());
			
			// The icon is requested at the view's current width and height.
			holder.iconView.setImageBitmap(result.getParticipant().loadIconBitmapOrDefault(holder.iconView
						.getWidth(), holder.iconView.getHeight()));
		}
		return convertView;
	}

	/**
	 * Acts only on games that use default scoring: the away value is zeroed and the whole value
	 * goes to home, so value 3 gives home 3 and away 0. Other games are left untouched and no
	 * change is reported.
	 */
	protected final void setScore(ScoreGame game, int value) {
		if (game.isUseDefault()) {
			game.setAwayValue(0);
			game.setHomeValue(value);
			if (listener != null) {
				listener.onScoreChanged();
			}
		}
	}
}
