/*
 * Called by the ice hockey adapter on each score change; it rechecks whether overtime is allowed
 * and redraws the selected score-type button.
 */
package com.zallalio.vbtm.dialog.score;

import com.zallalio.vbtm.adapters.ScoreChangeListener;

class IceHockeyScoreRefreshListener implements ScoreChangeListener {

	final IceHockeyScoreDialog dialog;
	
	IceHockeyScoreRefreshListener(IceHockeyScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onScoreChanged() {
		dialog.updateOvertimeEnabled();
		dialog.updateScoreTypeSelection();
	}

}
