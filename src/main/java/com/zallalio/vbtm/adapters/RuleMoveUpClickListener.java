/*
 * Moves the clicked row's rule one place up and redraws the list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.beans.Rule;

class RuleMoveUpClickListener implements View.OnClickListener {
	final RuleListAdapter adapter;
	final RuleViewHolder holder;

	RuleMoveUpClickListener(RuleListAdapter adapter, RuleViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Rule rule = adapter.rules.remove(holder.position);
		// Clamped at 0, so position 0 goes back where it was and position 2 moves to index 1.
		adapter.rules.add(Math.max(0, holder.position - 1), rule);
		adapter.notifyDataSetChanged();
	}
}
