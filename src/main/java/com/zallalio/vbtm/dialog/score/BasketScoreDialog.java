/*
 * Basketball result dialog in which a score adapter lists the home and away results, and five
 * buttons, T1 to T4 and extra time, choose which score the adapter edits. Button clicks set the
 * adapter's score type and redraw the selected state, and each score change reported through the
 * adapter's listener rechecks whether extra time may be entered. showMatch must run before any
 * refresh, because the refresh reads the results it stores.
 */
package com.zallalio.vbtm.dialog.score;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.impl.BasketScoreAdapter;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.impl.BasketScore;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.ScoreSet;

import java.util.ArrayList;

public class BasketScoreDialog extends MatchResultDialog {

	private Button t1Button, t2Button, t3Button, t4Button, extraTimeButton;
	private Result homeResult, awayResult;
	/**
	 * Package-visible so the click and refresh listeners can set and read the score type.
	 */
	BasketScoreAdapter adapter;
	private ITieBreaking tieBreaking;
	
	public BasketScoreDialog(Context context) {
		super(context, R.layout.dialog_score_basket, R.drawable.ic_info, R.string.set_match_result, 0, new BasketScoreAdapter(context, new ArrayList<Result>()));
		t1Button = (Button) findViewById(R.id.buttonT1);
		t2Button = (Button) findViewById(R.id.buttonT2);
		t3Button = (Button) findViewById(R.id.buttonT3);
		t4Button = (Button) findViewById(R.id.buttonT4);
		extraTimeButton = (Button) findViewById(R.id.buttonExtraTime);
		t1Button.setOnClickListener(new BasketT1ClickListener(this));
		t2Button.setOnClickListener(new BasketT2ClickListener(this));
		t3Button.setOnClickListener(new BasketT3ClickListener(this));
		t4Button.setOnClickListener(new BasketT4ClickListener(this));
		extraTimeButton.setOnClickListener(new BasketExtraTimeClickListener(this));
		// The adapter is read back from the list view, because it was created inside the super
		// call and could not be kept before super ran.
		adapter = (BasketScoreAdapter) listView.getAdapter();
		adapter.setListener(new BasketScoreRefreshListener(this));
		setNegativeButton(R.string.cancel, null);
	}

	@Override
	public void showMatch(Match match, Result homeResult, Result awayResult) {
		tieBreaking = match.getRound().getGroup().getStage().getTieBreaking();
		this.homeResult = homeResult;
		this.awayResult = awayResult;
		// The forfeit buttons are shown only when the stage's tie-breaking has exactly one rule.
		if (tieBreaking.getRuleCount() == 1) {
			forfeitLayout.setVisibility(View.VISIBLE);					
		}
		// Clearing first leaves exactly two rows, home then away.
		adapter.clear();
		adapter.add(homeResult);
		adapter.add(awayResult);
		t1Button.setVisibility(View.VISIBLE);
		t2Button.setVisibility(View.VISIBLE);
		t3Button.setVisibility(View.VISIBLE);
		t4Button.setVisibility(View.VISIBLE);
		extraTimeButton.setVisibility(View.VISIBLE);
		// performClick runs the T1 listener, so every showing starts on T1 with the selection
		// drawn.
		t1Button.performClick();
		// This needs homeResult and awayResult, which are set above, because it reads their
		// standings.
		updateExtraTimeEnabled();
		super.show();
	}
	
	/**
	 * Combines both teams' scored sets and enables extra time when the game at index 4 holds a
	 * non-default entry or when the combined total is tied. For example, totals of 80 each enable
	 * it, while 82 to 80 enables it only if that game was already entered.
	 */
	final void updateExtraTimeEnabled() {
		BasketStanding awayStanding = (BasketStanding) awayResult.getStanding();
		BasketStanding homeStanding = (BasketStanding) homeResult.getStanding();
		ScoreSet scored = BasketScore.combineSets(awayStanding.getScored(), homeStanding.getScored());
		ScoreGame scoreTotal = scored.sumGames();
		// A null game or one still using the default counts as not entered.
		ScoreGame extraTimeGame = scored.getGame(4);
		extraTimeButton.setEnabled((extraTimeGame != null && !extraTimeGame.isUseDefault()) || scoreTotal.isTied());
	}
	
	/**
	 * Clears all five buttons first so exactly one ends up selected.
	 */
	final void updateScoreTypeSelection() {
		t1Button.setSelected(false);
		t2Button.setSelected(false);
		t3Button.setSelected(false);
		t4Button.setSelected(false);
		extraTimeButton.setSelected(false);
		
		// Any type not matched above falls through to T1.
		switch(adapter.getScoreType()) {
			case T2: t2Button.setSelected(true); break;
			case T3: t3Button.setSelected(true); break;
			case T4: t4Button.setSelected(true); break;
			case EXTRA_TIME: extraTimeButton.setSelected(true); break;
			case T1: default: t1Button.setSelected(true);
		}
	}
}
