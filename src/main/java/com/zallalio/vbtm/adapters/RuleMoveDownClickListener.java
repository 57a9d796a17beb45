/*
 * Moves the clicked row's rule one place down and redraws the list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.beans.Rule;

class RuleMoveDownClickListener implements View.OnClickListener {
	final RuleListAdapter adapter;
	final RuleViewHolder holder;

	RuleMoveDownClickListener(RuleListAdapter adapter, RuleViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Rule rule = adapter.rules.remove(holder.position);
		// After the removal the list is one shorter. With 4 rules, position 1 is reinserted at
		// index 2, and the last row (3) is capped at size 3, so it stays last.
		adapter.rules.add(Math.min(adapter.rules.size(), holder.position + 1), rule);
		adapter.notifyDataSetChanged();
	}
}
