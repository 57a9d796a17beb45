/*
 * Shows a dialog for entering a volleyball match result set by set, with five set buttons plus a
 * golden set button in sixth place. The constructor wires each button to VolleySetButtonListener,
 * which picks the adapter's score type by index, and attaches ScoreOwnerRefreshListener to the
 * adapter. showMatch stores the match, both results and the stage's tie-breaking, fills the
 * adapter and sets button visibility. It must run before updateButtonStates, which reads those
 * fields. updateButtonStates opens set buttons from the sets won so far. In the last match it also
 * enables the golden set when the two computed results tie under the selected rules.
 */
package com.zallalio.vbtm.dialog.score;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.impl.VolleyScoreAdapter;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.impl.VolleyScore;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.ArrayList;

/**
 * {@link MatchResultDialog} Volley implementation.
 * <p>
 * A match can be set with <code>showMatch(Match,Result,Result)</code>.
 */
public class VolleyScoreDialog extends MatchResultDialog {

	/** The match. */
	private Match match;

	/** The tie breaking. */
	private ITieBreaking tieBreaking;

	/** The set buttons. */
	private Button[] setButtons = new Button[6];

	/** The first result. */
	private Result firstResult;

	/** The second result. */
	private Result secondResult;

	/** The sets to play. */
	private int setsToPlay;

	/** The {@link VolleyScoreAdapter}. */
	VolleyScoreAdapter scoreAdapter;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            the context
	 */
	public VolleyScoreDialog(Context context) {
		super(context, R.layout.dialog_score_volley, R.drawable.ic_info, R.string.set_match_result, 0,
				new VolleyScoreAdapter(context, new ArrayList<Result>()));
		setButtons[0] = (Button) findViewById(R.id.buttonSet1);
		setButtons[1] = (Button) findViewById(R.id.buttonSet2);
		setButtons[2] = (Button) findViewById(R.id.buttonSet3);
		setButtons[3] = (Button) findViewById(R.id.buttonSet4);
		setButtons[4] = (Button) findViewById(R.id.buttonSet5);
		// The golden set sits at index 5, so selecting it sets the score type with ordinal 5.
		setButtons[5] = (Button) findViewById(R.id.buttonGoldenSet);

		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setOnClickListener(new VolleySetButtonListener(this, i));
		}
		scoreAdapter = (VolleyScoreAdapter) listView.getAdapter();
		scoreAdapter.setListener(new ScoreOwnerRefreshListener(this));
		setNeutralButton(R.string.cancel, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zallalio.vbtm.dialog.MatchResultDialog#showMatch(com.zallalio.vbtm.model.Match,
	 * com.zallalio.vbtm.model.Result, com.zallalio.vbtm.model.Result)
	 */
	@Override
	public void showMatch(Match match, Result firstResult, Result secondResult) {
		this.match = match;
		this.tieBreaking = match.getRound().getGroup().getStage().getTieBreaking();
		this.firstResult = firstResult;
		this.secondResult = secondResult;
		// This count from the tie-breaking decides how many buttons are visible. It also drives
		// mid in updateButtonStates.
		setsToPlay = VolleyScore.getSetsToWin(tieBreaking);
		scoreAdapter.clear();
		scoreAdapter.add(firstResult);
		scoreAdapter.add(secondResult);
		for (int i = 0; i < setButtons.length; i++) {
			if (i < setsToPlay) {
				setButtons[i].setVisibility(View.VISIBLE);
			} else {
				setButtons[i].setVisibility(View.GONE);
			}
		}
		// In the last match, when the selected rules contain 1 or 0, the golden set button is
		// shown even if the count above hid it.
		if (match.isLastMatch() && (tieBreaking.getSelectedRules().contains(1)
				|| tieBreaking.getSelectedRules().contains(0))) {
			setButtons[setButtons.length - 1].setVisibility(View.VISIBLE);
		}
		// Clicking the first button makes its listener select the first score type before the
		// button states are computed.
		setButtons[0].performClick();
		updateButtonStates();
		super.show();
	}

	/**
	 * Enables or disables set buttons according to set match set parameter.
	 * Moreover, golden set is enabled if needed.
	 */
	final void updateButtonStates() {
		int sets = setsToPlay;
		// With 5 sets, mid is 5/2+1 = 3, so buttons 0 to 2 start enabled and the golden set at
		// index 5 starts disabled.
		int mid = (sets / 2) + 1;
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setEnabled(i < mid);
		}
		VolleyStanding secondStanding = (VolleyStanding) secondResult.getStanding();
		VolleyStanding firstStanding = (VolleyStanding) firstResult.getStanding();
		ScoreGame score = VolleyScore.combineSets(secondStanding.getScored(), firstStanding.getScored()).tallyWins();
		int setsHome = score.getHomeValue();
		int setsAway = score.getAwayValue();
		int setsDiff = Math.abs(setsHome - setsAway);
		int setsTotal = setsHome + setsAway;
		// One more set opens for each set already decided. At 2-1, buttons 0 to 3 end up enabled.
		// At 3-1, button 4 stays disabled since one side reached mid. At 3-0 the difference equals
		// mid, so the loop does not run.
		for (int j = 0; j < sets && setsTotal > j && setsDiff != mid; j++) {
			setButtons[j].setEnabled(!(setsHome == mid && setsAway == mid));
			if (j + 1 < sets) {
				setButtons[j + 1].setEnabled(!(setsHome == mid || setsAway == mid));
			}
		}
		// Runs after the loop so it can override the disabled golden set. It enables it when
		// computeResults gives a tie: equal won totals under rule 1, or, under rule 0, equal home
		// and away won sets and equal home and away lost sets.
		if (match.isLastMatch()) {
			Result[] results = match.computeResults(firstResult, secondResult);
			VolleyStanding secondRes = (VolleyStanding) results[1].getStanding();
			VolleyStanding firstRes = (VolleyStanding) results[0].getStanding();
			if ((tieBreaking.getSelectedRules().contains(1)
					&& secondRes.getWon().getTotal() == firstRes.getWon().getTotal())
					|| (tieBreaking.getSelectedRules().contains(0)
							&& (secondRes.getWonSets().getHomeValue() == firstRes.getWonSets().getHomeValue()
									&& secondRes.getWonSets().getAwayValue() == firstRes.getWonSets().getAwayValue())
							&& (secondRes.getLossSets().getHomeValue() == firstRes.getLossSets().getHomeValue()
									&& secondRes.getLossSets().getAwayValue() == firstRes.getLossSets().getAwayValue()))) {
				setButtons[setButtons.length - 1].setEnabled(true);
			}
		}
	}

	/**
	 * Updates set buttons after score type selection.
	 */
	final void updateSelection() {
		// The golden set button is selected when the score type's ordinal is 5, the same way the
		// set buttons match their indexes.
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].setSelected(i == scoreAdapter.getScoreType().ordinal());
		}
	}
}
