package com.zallalio.vbtm.dialog.score;

import android.view.View;

import com.zallalio.vbtm.adapters.impl.TableTennisScoreAdapter.ScoreType;

/**
 * Selects the set score type at the given index in the
 * {@link TableTennisScoreDialog}.
 */
class TableTennisSetButtonListener implements View.OnClickListener {

	/** The index. */
	private final int index;

	/** The dialog. */
	private final TableTennisScoreDialog dialog;

	/**
	 * Constructor.
	 *
	 * @param dialog
	 *            the dialog
	 * @param i
	 *            the index
	 */
	TableTennisSetButtonListener(TableTennisScoreDialog dialog, int i) {
		this.dialog = dialog;
		this.index = i;
	}

	@Override
	public void onClick(View v) {
		// index must be below the number of ScoreType constants; button i always selects constant
		// i, then the dialog marks button i as selected.
		dialog.scoreAdapter.setScoreType(ScoreType.values()[index]);
		dialog.updateSelection();
	}

}
