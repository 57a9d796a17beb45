/*
 * Called by the basketball adapter on each score change; it rechecks whether extra time is allowed
 * and redraws the selected score-type button.
 */
package com.zallalio.vbtm.dialog.score;

import com.zallalio.vbtm.adapters.ScoreChangeListener;

class BasketScoreRefreshListener implements ScoreChangeListener {

	final BasketScoreDialog dialog;
	
	BasketScoreRefreshListener(BasketScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onScoreChanged() {
		dialog.updateExtraTimeEnabled();
		dialog.updateScoreTypeSelection();
	}

}
