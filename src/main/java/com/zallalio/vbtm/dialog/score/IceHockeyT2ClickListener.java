/*
 * Makes T2 the score type the ice hockey adapter edits, then has the dialog redraw its buttons so
 * only T2 appears selected.
 */
package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.IceHockeyScoreAdapter.ScoreType;

class IceHockeyT2ClickListener implements View.OnClickListener {

	final IceHockeyScoreDialog dialog;
	
	IceHockeyT2ClickListener(IceHockeyScoreDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.adapter.setScoreType(ScoreType.T2);
		dialog.updateScoreTypeSelection();
	}

}
