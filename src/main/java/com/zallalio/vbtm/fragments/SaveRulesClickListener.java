/*
 * Saves the rules checked in the tie-breaking dialog into the stage when OK is pressed.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.Rule;
import com.zallalio.vbtm.model.StageType;

class SaveRulesClickListener implements View.OnClickListener {

	final StageEditorFragment owner;

	SaveRulesClickListener(StageEditorFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Both lists are emptied first, so each save replaces the earlier choice, and the list the
		// selected type does not use ends up empty.
		owner.stage.getTieBreaking().getChosenRules().clear();
		owner.stage.getTieBreaking().getSelectedRules().clear();
		// Group stages store rule ids looked up through the adapter; other types store plain
		// positions, from 0 up to the length of eliminationRules.
		StageType type = StageType.values()[owner.stageTypeSpinner.getSelectedItemPosition()];
		if (type == StageType.GROUP) {
			for (int x = 0; x < owner.tieBreakingAdapter.getCount(); x++) {
				Rule rule = owner.tieBreakingAdapter.getRule(x);
				if (owner.tieBreakingAdapter.getCheckedRules().get(rule.getId())) {
					owner.stage.getTieBreaking().getChosenRules().add(rule.getId());
				}
			}
		} else {
			for (int x = 0; x < owner.eliminationRules.length; x++) {
				if (owner.tieBreakingAdapter.getCheckedRules().get(x)) {
					owner.stage.getTieBreaking().getSelectedRules().add(x);
				}
			}
		}
	}
}
