/*
 * Makes extra time the score type the basketball adapter edits, then has the dialog redraw its
 * buttons so only extra time appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.BasketScoreAdapter.ScoreType;

class BasketExtraTimeClickListener implements View.OnClickListener {

	final BasketScoreDialog dialog;
	
	BasketExtraTimeClickListener(BasketScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.EXTRA_TIME);
		dialog.updateScoreTypeSelection();
	}

}
