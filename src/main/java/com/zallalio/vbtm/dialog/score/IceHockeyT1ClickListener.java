/*
 * Makes T1 the score type the ice hockey adapter edits, then has the dialog redraw its buttons so
 * only T1 appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.IceHockeyScoreAdapter.ScoreType;

class IceHockeyT1ClickListener implements View.OnClickListener {

	final IceHockeyScoreDialog dialog;
	
	IceHockeyT1ClickListener(IceHockeyScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.T1);
		dialog.updateScoreTypeSelection();
	}

}
