package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.VolleyScoreAdapter.ScoreType;

/**
 * Selects the set score type at the given index in the
 * {@link VolleyScoreDialog}.
 */
class VolleySetButtonListener implements View.OnClickListener {

	/** The index. */
	private final int index;

	/** The dialog. */
	private final VolleyScoreDialog dialog;

	/**
	 * Instantiates a new volley set button listener.
	 *
	 * @param dialog
	 *            the dialog
	 * @param i
	 *            the index
	 */
	VolleySetButtonListener(VolleyScoreDialog dialog, int i) {
		this.dialog = dialog;
		this.index = i;
	}

	@Override
	public void onClick(View v) {
		// index must be below the number of ScoreType constants; index 5 is the golden set button,
		// so the enum needs at least six.
		dialog.scoreAdapter.setScoreType(ScoreType.values()[index]);
		dialog.updateSelection();
	}
}
