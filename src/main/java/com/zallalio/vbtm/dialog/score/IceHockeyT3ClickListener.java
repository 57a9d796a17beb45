/*
 * Makes T3 the score type the ice hockey adapter edits, then has the dialog redraw its buttons so
 * only T3 appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.IceHockeyScoreAdapter.ScoreType;

class IceHockeyT3ClickListener implements View.OnClickListener {

	final IceHockeyScoreDialog dialog;
	
	IceHockeyT3ClickListener(IceHockeyScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.T3);
		dialog.updateScoreTypeSelection();
	}

}
