/*
 * Forwards every score change to its VolleyScoreDialog owner, calling updateButtonStates first and
 * then updateSelection.
 */
package com.zallalio.vbtm.dialog.score;

import com.zallalio.vbtm.adapters.ScoreChangeListener;

class ScoreOwnerRefreshListener implements ScoreChangeListener {

	
	private final VolleyScoreDialog owner;
	
	
	public ScoreOwnerRefreshListener(VolleyScoreDialog owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onScoreChanged() {
		owner.updateButtonStates();
		owner.updateSelection();
	}

}
