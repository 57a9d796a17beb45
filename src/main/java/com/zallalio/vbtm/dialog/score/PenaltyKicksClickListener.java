package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.SoccerScoreAdapter.ScoreType;

/**
 * Soccer score dialog score type listener implementation
 */
class PenaltyKicksClickListener implements View.OnClickListener {

	/** The dialog. */
	private final SoccerScoreDialog dialog;

	/**
	 * Instantiates a new penalty kicks click listener.
	 *
	 * @param dialog
	 *            the dialog
	 */
	PenaltyKicksClickListener(SoccerScoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Sets the adapter type before refreshing, so the dialog's selection update runs after
		// penalty kicks are already current.
		dialog.scoreAdapter.setScoreType(ScoreType.PENALTY_KICKS);
		dialog.updateScoreTypeSelection();
	}

}
