/*
 * Shows a dialog for entering a table tennis match result set by set, with one button per set. The
 * constructor wires five set buttons to TableTennisSetButtonListener, which picks the adapter's
 * score type by button index. It also hooks TableTennisUpdateListener, so each score change
 * recomputes button states and selection. showMatch stores both results and the stage's
 * tie-breaking, fills the adapter and shows as many buttons as the tie-breaking gives. It must run
 * before updateButtonStates, which reads those results.
 */
package com.zallalio.vbtm.dialog.score;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.impl.TableTennisScoreAdapter;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.impl.TableTennisScore;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.ArrayList;

/**
 * {@link MatchResultDialog} Table tennis implementation.
 * <p />
 * A match can be set with <code>showMatch(Match,Result,Result)</code>.
 */
public class TableTennisScoreDialog extends MatchResultDialog {

	/** The tie breaking. */
	private ITieBreaking tieBreaking;

	/** The set buttons. */
	private Button[] setButtons = new Button[5];

	/** The first result. */
	private Result firstResult;

	/** The second result. */
	private Result secondResult;

	/** The sets to play. */
	private int setsToPlay;

	/** The {@link TableTennisScoreAdapter}. */
	TableTennisScoreAdapter scoreAdapter;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            the context
	 */
	public TableTennisScoreDialog(Context context) {
		super(context, R.layout.dialog_score_table_tennis, R.drawable.ic_info,
				R.string.set_match_result, 0, new TableTennisScoreAdapter(context, new ArrayList<Result>()));
		// Array order matters: each listener uses its index as the ordinal of the score type it
		// selects, and updateSelection compares ordinals with these indexes.
		setButtons[0] = (Button) findViewById(R.id.buttonSet1);
		setButtons[1] = (Button) findViewById(R.id.buttonSet2);
		setButtons[2] = (Button) findViewById(R.id.buttonSet3);
		setButtons[3] = (Button) findViewById(R.id.buttonSet4);
		setButtons[4] = (Button) findViewById(R.id.buttonSet5);
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setOnClickListener(new TableTennisSetButtonListener(this, i));
		}
		// The adapter built in the super call is read back from the list view, so the dialog and
		// its listeners share that same instance.
		scoreAdapter = (TableTennisScoreAdapter) listView.getAdapter();
		scoreAdapter.setListener(new TableTennisUpdateListener(this));
		setNeutralButton(R.string.cancel, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zallalio.vbtm.dialog.MatchResultDialog#showMatch(com.zallalio.vbtm.model.Match,
	 * com.zallalio.vbtm.model.Result, com.zallalio.vbtm.model.Result)
	 */
	@Override
	public void showMatch(Match match, Result firstResult, Result secondResult) {
		this.tieBreaking = match.getRound().getGroup().getStage().getTieBreaking();
		this.firstResult = firstResult;
		this.secondResult = secondResult;
		setsToPlay = TableTennisScore.maxGames(tieBreaking);
		scoreAdapter.clear();
		scoreAdapter.add(firstResult);
		scoreAdapter.add(secondResult);
		// Buttons past the count from the tie-breaking are hidden; with a count of 3, buttons 3
		// and 4 are gone.
		for (int i = 0; i < setButtons.length; i++) {
			if (i < setsToPlay) {
				setButtons[i].setVisibility(View.VISIBLE);
			} else {
				setButtons[i].setVisibility(View.GONE);
			}
		}
		// Clicking the first button makes its listener select the first score type before the
		// button states are computed.
		setButtons[0].performClick();
		updateButtonStates();
		super.show();
	}

	/**
	 * Enables or disables set buttons according to set match set parameter.
	 */
	final void updateButtonStates() {
		int sets = setsToPlay;
		// mid is a majority of the sets: with 5 sets, 5/2+1 = 3, so buttons 0 to 2 start enabled.
		int mid = (sets / 2) + 1;
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setEnabled(i < mid);
		}
		TableTennisStanding secondStanding = (TableTennisStanding) secondResult.getStanding();
		TableTennisStanding firstStanding = (TableTennisStanding) firstResult.getStanding();
		ScoreGame score = TableTennisScore.mergeScoreSets(secondStanding.getScored(), firstStanding.getScored()).tallyWins();
		int setsHome = score.getHomeValue();
		int setsAway = score.getAwayValue();
		int setsDiff = Math.abs(setsHome - setsAway);
		int setsTotal = setsHome + setsAway;
		// One more set opens for each set already decided. At 2-1 the loop runs for j 0 to 2 and
		// enables buttons 0 to 3. At 3-1 button 4 stays disabled because one side reached mid. At
		// 3-0 the difference equals mid, so the loop is skipped and only buttons 0 to 2 stay
		// enabled.
		for (int j = 0; j < sets && setsTotal > j && setsDiff != mid; j++) {
			setButtons[j].setEnabled(!(setsHome == mid && setsAway == mid));
			if (j + 1 < sets) {
				setButtons[j + 1].setEnabled(!(setsHome == mid || setsAway == mid));
			}
		}
	}

	/**
	 * Updates set buttons after score type selection.
	 */
	final void updateSelection() {
		// Only the button whose index equals the ordinal of the adapter's current score type is
		// marked selected.
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setSelected(i == scoreAdapter.getScoreType().ordinal());
		}
	}
}
