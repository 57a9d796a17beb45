/*
 * Makes T1 the score type the basketball adapter edits, then has the dialog redraw its buttons so
 * only T1 appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.BasketScoreAdapter.ScoreType;

class BasketT1ClickListener implements View.OnClickListener {

	final BasketScoreDialog dialog;
	
	BasketT1ClickListener(BasketScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.T1);
		dialog.updateScoreTypeSelection();
	}

}
