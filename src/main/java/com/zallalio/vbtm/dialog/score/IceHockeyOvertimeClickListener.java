/*
 * Makes overtime the score type the ice hockey adapter edits, then has the dialog redraw its
 * buttons so only overtime appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.IceHockeyScoreAdapter.ScoreType;

class IceHockeyOvertimeClickListener implements View.OnClickListener {

	final IceHockeyScoreDialog dialog;
	
	IceHockeyOvertimeClickListener(IceHockeyScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.OVER_TIME);
		dialog.updateScoreTypeSelection();
	}

}
