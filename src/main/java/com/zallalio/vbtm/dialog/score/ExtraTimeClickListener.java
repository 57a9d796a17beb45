package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.SoccerScoreAdapter.ScoreType;

/**
 * Soccer score dialog score type listener implementation
 */
class ExtraTimeClickListener implements View.OnClickListener {

	/** The dialog. */
	private final SoccerScoreDialog dialog;

	/**
	 * Instantiates a new extra time click listener.
	 *
	 * @param dialog
	 *            the dialog
	 */
	ExtraTimeClickListener(SoccerScoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Sets the adapter type before refreshing, so the dialog's selection update runs after
		// extra time is already current.
		dialog.scoreAdapter.setScoreType(ScoreType.EXTRA_TIME);
		dialog.updateScoreTypeSelection();
	}

}
