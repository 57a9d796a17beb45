/*
 * Shows the matches of several rounds as one flat list, with each round acting as a section whose
 * title appears in a header. getMatch, getSectionForPosition and getPositionForSection map flat
 * positions to rounds by walking the rounds in order and summing their match counts. Every row
 * view carries header controls, and header clicks call back through RoundActionListener. configure
 * must run before rows are inflated, because the listener and the edit flag are read only when a
 * row is first created.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Round;

import java.util.List;

public abstract class RoundSectionAdapter extends GroupListAdapter {
	protected final Context context;
	protected final ITieBreaking tieBreaking;
	protected final List<Round> rounds;
	protected final int layoutResId;
	protected LayoutInflater inflater = null;
	/**
	 * While null, no header buttons are shown.
	 */
	protected RoundActionListener listener;
	private boolean showDeleteButton;
	private boolean showEditButton;

	public void configure(RoundActionListener listener, boolean showEditButton, boolean showDeleteButton) {
		this.showEditButton = showEditButton;
		this.showDeleteButton = showDeleteButton;
		this.listener = listener;
	}

	public RoundSectionAdapter(Context context, int layoutResId, ITieBreaking tieBreaking,
			List<Round> rounds) {
		this.context = context;
		this.tieBreaking = tieBreaking;
		this.rounds = rounds;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Row count is the sum of match counts over all rounds; a round with no matches adds no rows.
	 */
	public int getCount() {
		int count = 0;
		for (Round round : rounds) {
			count += round.getMatches().size();
		}
		return count;
	}

	/**
	 * Walks the rounds keeping the first flat position of each. With rounds of 3, 2 and 4 matches,
	 * position 6 falls in the third round (start 5) at index 1. Positions outside the total give
	 * null.
	 */
	public Match getMatch(int position) {
		int start = 0;
		for (Round round : rounds) {
			if (position >= start && position < start + round.getMatches().size()) {
				return (Match) round.getMatches().get(position - start);
			}
			start += round.getMatches().size();
		}
		return null;
	}

	public Object getItem(int position) {
		return getMatch(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The section is first clamped into range, so -2 gives the first round and 7 gives the last.
	 * With rounds of 3, 2 and 4 matches, section 2 returns 5. With no rounds the loop never runs
	 * and 0 is returned.
	 */
	public int getPositionForSection(int section) {
		if (section < 0) {
			section = 0;
		}

		if (section >= rounds.size()) {
			section = rounds.size() - 1;
		}

		int result = 0;
		int i = 0;
		for (i = 0; i < rounds.size(); i++) {
			if (section == i) {
				return result;
			}
			result += rounds.get(i).getMatches().size();
		}
		return 0;
	}

	/**
	 * Inverse of getPositionForSection: with rounds of 3, 2 and 4 matches, position 4 lies in
	 * section 1. Positions out of range give -1.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < rounds.size(); i++) {
			if (position >= start && position < start + rounds.get(i).getMatches().size()) {
				return i;
			}
			start += rounds.get(i).getMatches().size();
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return getSectionTitles();
	}

	/**
	 * Each title is the round name, followed by " - " and the notes when the notes are not empty.
	 */
	public String[] getSectionTitles() {
		String[] values = new String[rounds.size()];
		for (int i=0; i < rounds.size(); i++) {
			Round round = rounds.get(i);
			if (CommonUtils.isEmptyString(round.getNotes())) {
				values[i] = round.getName();
			} else {
				values[i] = round.getName() + " - " + round.getNotes();
			}
		}
		return values;
	}

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		final RoundRowHolder holder;
		Match match;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new RoundRowHolder();
			holder.header = convertView.findViewById(R.id.header);
			holder.headerLabel = (TextView) convertView.findViewById(R.id.lblHeader);
			holder.editHeaderButton = (ImageView) convertView.findViewById(R.id.editHeader);
			holder.deleteHeaderButton = (ImageView) convertView.findViewById(R.id.deleteHeader);
			holder.imageHome = (ImageView) convertView.findViewById(R.id.imageHome);
			holder.imageAway = (ImageView) convertView.findViewById(R.id.imageAway);
			holder.homeLabel = (TextView) convertView.findViewById(R.id.txtHome);
			holder.awayLabel = (TextView) convertView.findViewById(R.id.txtAway);
			holder.homeResults = convertView.findViewById(R.id.layoutResultsHome);
			holder.awayResults = convertView.findViewById(R.id.layoutResultsAway);
			holder.homeIconLayout = convertView.findViewById(R.id.layoutIconHome);
			holder.awayIconLayout = convertView.findViewById(R.id.layoutIconAway);

			// The edit button is wired from the listener and showEditButton at inflation only, so
			// later configure calls do not change rows already created.
			if (listener != null) {
				if (showEditButton) {
					holder.editHeaderButton.setVisibility(View.VISIBLE);
					holder.editHeaderButton.setOnClickListener(new HeaderEditClickListener(this, holder));
				} else {
					holder.editHeaderButton.setVisibility(View.GONE);
				}
				// The delete listener is attached whenever a listener exists; whether the button
				// is visible is decided on each bind below.
				holder.deleteHeaderButton.setOnClickListener(new HeaderDeleteClickListener(this));
			} else {
				holder.editHeaderButton.setVisibility(View.GONE);
				holder.deleteHeaderButton.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (RoundRowHolder) convertView.getTag();
		}
		// Set before binding because the header click listeners read holder.position when clicked.
		holder.position = position;

		match = getMatch(holder.position);
		if (match != null) {
			// Reset on every bind so a recycled row does not keep the button. It is shown only on
			// rows of the first round, and only while more than one round exists.
			holder.deleteHeaderButton.setVisibility(View.GONE);
			if (listener != null && showDeleteButton && getSectionForPosition(holder.position) == 0
					&& rounds.size() > 1) {
				holder.deleteHeaderButton.setVisibility(View.VISIBLE);
			}
			if (match.getHome().isNormal() && match.getAway().isNormal()) {
				holder.awayIconLayout.setVisibility(View.VISIBLE);
				holder.awayLabel.setVisibility(View.VISIBLE);
				holder.homeResults.setVisibility(View.VISIBLE);
				// The away results view may be absent from the layout, so it is checked for null.
				if (holder.awayResults != null) {
					holder.awayResults.setVisibility(View.VISIBLE);
				}
				holder.imageHome.setImageBitmap(match.getHome().loadIconBitmapOrDefault(holder.imageHome
						.getWidth(), holder.imageHome.getHeight()));
				holder.homeLabel.setText(match.getHome().getName());
				holder.imageAway.setImageBitmap(match.getAway().loadIconBitmapOrDefault(holder.imageAway
						.getWidth(), holder.imageAway.getHeight()));
				holder.awayLabel.setText(match.getAway().getName());
			} else {
				// A match where either side is not normal is shown as one line: the away side and
				// both result areas are hidden, and the normal participant fills the home slot.
				holder.awayIconLayout.setVisibility(View.GONE);
				holder.awayLabel.setVisibility(View.GONE);
				holder.homeResults.setVisibility(View.GONE);
				if (holder.awayResults != null) {
					holder.awayResults.setVisibility(View.GONE);
				}
				Participant normal = null;
				Participant waiting = null;
				if (match.getHome().isNormal()) {
					normal = match.getHome();
					waiting = match.getAway();
				} else if (match.getAway().isNormal()) {
					normal = match.getAway();
					waiting = match.getHome();
				} else {
					// When neither side is normal, the home slot is cleared.
					holder.imageHome.setImageBitmap(null);
					holder.homeLabel.setText("");
				}
				if (normal != null) {
					holder.imageHome.setImageBitmap(normal.loadIconBitmapOrDefault(holder.imageHome
							.getWidth(), holder.imageHome.getHeight()));
					// A dummy opponent gives the "rests" text and a waiting one the "waits" text,
					// both formatted with the normal participant's name.
					if (waiting.isDummy()) {
						holder.homeLabel.setText(context.getString(R.string.participant_rests,
								normal.getName()));
					} else if (waiting.isWaiting()) {
						holder.homeLabel.setText(context.getString(R.string.participant_waits,
								normal.getName()));
					}
				}
			}
		}
		return convertView;
	}


	@Override
	protected void bindSectionHeader(View headerView, int position, boolean changed) {
		if (headerView != null) {
			RoundRowHolder holder = (RoundRowHolder) headerView.getTag();
			// The header is shown, titled with the section of the given position, only when
			// changed is true; otherwise it is hidden.
			if (changed) {
				holder.header.setVisibility(View.VISIBLE);
				holder.headerLabel.setText(getSectionTitles()[getSectionForPosition(position)]);
			} else {
				holder.header.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * No further pages are loaded here.
	 */
	@Override
	protected void onNextPageRequested(int section) {
	}

	/**
	 * Pinned headers are not adjusted here.
	 */
	@Override
	public void configurePinnedHeader(View scrollingList, int scrollingOffset, int scrollState) {
	}
}
