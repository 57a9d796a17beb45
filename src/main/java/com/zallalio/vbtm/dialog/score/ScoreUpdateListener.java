package com.zallalio.vbtm.dialog.score;

import com.zallalio.vbtm.adapters.ScoreChangeListener;

/**
 * Implementation of {@link ScoreChangeListener} for dialog fields refresh
 */
class ScoreUpdateListener implements ScoreChangeListener {

	/** The dialog. */
	private final SoccerScoreDialog dialog;

	/**
	 * Instantiates a new score update listener.
	 *
	 * @param dialog
	 *            the dialog
	 */
	ScoreUpdateListener(SoccerScoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScoreChanged() {
		// Runs on each adapter score change; penalty kicks availability is refreshed first, then
		// the score type selection.
		dialog.updatePenaltyKicksEnabled();
		dialog.updateScoreTypeSelection();
	}

}
