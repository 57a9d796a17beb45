/*
 * Makes T2 the score type the basketball adapter edits, then has the dialog redraw its buttons so
 * only T2 appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.BasketScoreAdapter.ScoreType;

class BasketT2ClickListener implements View.OnClickListener {

	final BasketScoreDialog dialog;
	
	BasketT2ClickListener(BasketScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.T2);
		dialog.updateScoreTypeSelection();
	}

}
