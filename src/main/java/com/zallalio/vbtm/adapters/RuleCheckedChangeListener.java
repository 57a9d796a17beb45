/*
 * Keeps the adapter's set of checked rules in step with a row's checkbox. The set is keyed by rule
 * id, so the state follows the rule rather than the row.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CompoundButton;

import com.zallalio.vbtm.beans.Rule;

class RuleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final RuleListAdapter adapter;
	final RuleViewHolder holder;
	RuleCheckedChangeListener(RuleListAdapter adapter, RuleViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		final Rule rule = adapter.getRule(holder.position);
		// A missing key reads as false. Unchecking deletes the key, so the array holds only
		// checked ids, and a call that matches the stored state changes nothing.
		boolean select = adapter.checkedRules.get(rule.getId());

		if (isChecked && !select) {
			adapter.checkedRules.put(rule.getId(), true);

		} else if (!isChecked && select) {
			adapter.checkedRules.delete(rule.getId());
		}
	}
}
