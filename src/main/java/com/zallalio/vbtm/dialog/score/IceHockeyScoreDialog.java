/*
 * Ice hockey result dialog in which a score adapter holds the home and away results, and buttons
 * T1 to T3 plus overtime choose which score the adapter edits. Clicks set the adapter's score type
 * and redraw the selection, and each score change passed back by the adapter's listener rechecks
 * whether overtime may be entered. showMatch stores the results those checks read, so it must run
 * first.
 */
package com.zallalio.vbtm.dialog.score;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.impl.IceHockeyScoreAdapter;
import com.zallalio.vbtm.beans.impl.IceHockeyScore;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;

import java.util.ArrayList;

public class IceHockeyScoreDialog extends MatchResultDialog {

	private Button t1Button, t2Button, t3Button, overtimeButton;

	private Result homeResult, awayResult;
	
	/**
	 * Package-visible so the click and refresh listeners can reach the score type.
	 */
	IceHockeyScoreAdapter adapter;
	
	public IceHockeyScoreDialog(Context context) {
		super(context, R.layout.dialog_score_ice_hockey, R.drawable.ic_info, R.string.set_match_result, 0, new IceHockeyScoreAdapter(context, new ArrayList<Result>()));
		t1Button = (Button) findViewById(R.id.buttonT1);
		t2Button = (Button) findViewById(R.id.buttonT2);
		t3Button = (Button) findViewById(R.id.buttonT3);
		overtimeButton = (Button) findViewById(R.id.buttonOT);
		t1Button.setOnClickListener(new IceHockeyT1ClickListener(this));
		t2Button.setOnClickListener(new IceHockeyT2ClickListener(this));
		t3Button.setOnClickListener(new IceHockeyT3ClickListener(this));
		overtimeButton.setOnClickListener(new IceHockeyOvertimeClickListener(this));
		// Read back from the list view, because the adapter was created inside the super call.
		adapter = (IceHockeyScoreAdapter) listView.getAdapter();
		adapter.setListener(new IceHockeyScoreRefreshListener(this));
		setNegativeButton(R.string.cancel, null);
	}

	@Override
	public void showMatch(Match match, Result homeResult, Result awayResult) {
		this.homeResult = homeResult;
		this.awayResult = awayResult;
		// Clearing first leaves exactly two rows, home then away.
		adapter.clear();
		adapter.add(homeResult);
		adapter.add(awayResult);
		t1Button.setVisibility(View.VISIBLE);
		t2Button.setVisibility(View.VISIBLE);
		t3Button.setVisibility(View.VISIBLE);
		overtimeButton.setVisibility(View.VISIBLE);
		// Runs the T1 listener, so every showing starts on T1 with the selection drawn.
		t1Button.performClick();
		updateOvertimeEnabled();
		super.show();
	}
	
	/**
	 * Merges both teams' scored sets and enables overtime only while their summed total is tied.
	 * For example, 3 to 3 enables it and 4 to 3 disables it.
	 */
	final void updateOvertimeEnabled() {
		IceHockeyStanding awayStanding = (IceHockeyStanding) awayResult.getStanding();
		IceHockeyStanding homeStanding = (IceHockeyStanding) homeResult.getStanding();
		ScoreGame scoreTotal = IceHockeyScore.mergeScoreSets(awayStanding.getScored(), homeStanding.getScored()).sumGames();
		overtimeButton.setEnabled(scoreTotal.isTied());
	}
	
	final void updateScoreTypeSelection() {
		t1Button.setSelected(false);
		t2Button.setSelected(false);
		t3Button.setSelected(false);
		overtimeButton.setSelected(false);
		
		// Any type not matched above falls through to T1, so one button is always selected.
		switch(adapter.getScoreType()) {
			case T2: t2Button.setSelected(true); break;
			case T3: t3Button.setSelected(true); break;
			case OVER_TIME: overtimeButton.setSelected(true); break;
			case T1: default: t1Button.setSelected(true);
		}
	}
	
}
