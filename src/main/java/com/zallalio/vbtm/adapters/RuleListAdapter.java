/*
 * Lists rules with an optional checkbox and optional up and down reorder buttons on each row. Row
 * listeners are created once per inflated view and read the holder's position when the event
 * fires. Checked state lives in checkedRules, keyed by rule id, so it survives reordering and row
 * recycling.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Rule;

import java.util.List;

public class RuleListAdapter extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	final List<Rule> rules;
	/**
	 * Holds true only for checked rule ids; getView and the checkbox listener both read it.
	 */
	final SparseBooleanArray checkedRules;
	private LayoutInflater inflater = null;
	private boolean showReorderButtons;
	private boolean showCheckboxes;

	public RuleListAdapter(Context context, List<Rule> rules) {
		this.context = context;
		this.rules = rules;
		this.layoutResId = R.layout.list_row_rule;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedRules = new SparseBooleanArray();
	}

	public SparseBooleanArray getCheckedRules() {
		return checkedRules;
	}

	/**
	 * Both setters trigger a redraw so the visibility change appears at once.
	 */
	public void setShowCheckboxes(boolean show) {
		this.showCheckboxes = show;
		notifyDataSetChanged();
	}

	public void setShowReorderButtons(boolean show) {
		this.showReorderButtons = show;
		notifyDataSetChanged();
	}

	public int getCount() {
		return rules.size();
	}

	public Rule getRule(int position) {
		return rules.get(position);
	}

	public Object getItem(int position) {
		return getRule(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final RuleViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new RuleViewHolder();
			holder.nameLabel = (TextView) convertView.findViewById(R.id.text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.upButton = (ImageView) convertView.findViewById(R.id.btUp);
			holder.downButton = (ImageView) convertView.findViewById(R.id.btDown);
			holder.checkBox.setOnCheckedChangeListener(new RuleCheckedChangeListener(this, holder));
			holder.upButton.setOnClickListener(new RuleMoveUpClickListener(this, holder));
			holder.downButton.setOnClickListener(new RuleMoveDownClickListener(this, holder));

			convertView.setTag(holder);
		} else {
			holder = (RuleViewHolder) convertView.getTag();
		}
		// Must be set before setChecked below. setChecked may fire the checkbox listener, which
		// looks up the rule by holder.position, and a stale position would copy this row's state
		// onto the rule shown there before.
		holder.position = position;

		Rule rule = getRule(holder.position);
		if (rule != null) {
			holder.nameLabel.setText(rule.getName());
			holder.checkBox.setChecked(checkedRules.get(rule.getId()));

			if (showReorderButtons) {
				if (showCheckboxes) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
				// Up is hidden on the first row and down on the last, so with 4 rules row 0 shows
				// only down and row 3 shows only up.
				holder.upButton.setVisibility(holder.position > 0 ? View.VISIBLE : View.GONE);
				holder.downButton.setVisibility(holder.position < getCount() - 1
						? View.VISIBLE
						: View.GONE);
			} else {
				if (showCheckboxes) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
				holder.upButton.setVisibility(View.GONE);
				holder.downButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * addRule and clearRules change the list without notifyDataSetChanged, so callers refresh the
	 * list themselves.
	 */
	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public void clearRules() {
		rules.clear();
	}
}
