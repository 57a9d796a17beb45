package com.zallalio.vbtm.dialog.score;

import com.zallalio.vbtm.adapters.ScoreChangeListener;

/**
 * Implementation of {@link ScoreChangeListener} for dialog fields refresh.
 */
class TableTennisUpdateListener implements ScoreChangeListener {

	/** The {@link TableTennisScoreDialog}. */
	private final TableTennisScoreDialog dialog;

	/**
	 * Instantiates a new table tennis update listener.
	 *
	 * @param dialog
	 *            the dialog
	 */
	TableTennisUpdateListener(TableTennisScoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScoreChanged() {
		// After every score change the enabled buttons are recomputed first, then the selected
		// button is matched to the adapter's type.
		dialog.updateButtonStates();
		dialog.updateSelection();
	}

}
