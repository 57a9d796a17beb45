/*
 * Soccer result dialog in which a score adapter holds the home and away results, and buttons for
 * regular time, extra time and penalty kicks choose which score it edits. The extra-time and
 * penalty buttons appear only when isLastMatch holds and the stage's tie-breaking selects the
 * matching rules. They are enabled only while the scores leave the match level. showMatch must run
 * before updatePenaltyKicksEnabled, which reads the stored match, tie-breaking and results.
 */
package com.zallalio.vbtm.dialog.score;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.impl.SoccerScoreAdapter;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

import java.util.ArrayList;

public class SoccerScoreDialog extends MatchResultDialog {

	private Button regularTimeButton, extraTimeButton, penaltyKicksButton;
	private Result awayResult, homeResult;
	private ITieBreaking tieBreaking;
	/**
	 * Stored for updatePenaltyKicksEnabled, which calls isLastMatch and computeResults on it.
	 */
	private Match match;

	SoccerScoreAdapter scoreAdapter;
	
	public SoccerScoreDialog(Context context) {
		super(context, R.layout.dialog_score_soccer, R.drawable.ic_info, R.string.set_match_result, 0, new SoccerScoreAdapter(context, new ArrayList<Result>()));
		regularTimeButton = (Button) findViewById(R.id.buttonRegularTime);
		extraTimeButton = (Button) findViewById(R.id.buttonExtraTime);
		penaltyKicksButton = (Button) findViewById(R.id.buttonPenaltyKicks);
		regularTimeButton.setOnClickListener(new RegularTimeClickListener(this));
		extraTimeButton.setOnClickListener(new ExtraTimeClickListener(this));
		penaltyKicksButton.setOnClickListener(new PenaltyKicksClickListener(this));
		// Read back from the list view, because the adapter was created inside the super call.
		scoreAdapter = (SoccerScoreAdapter) listView.getAdapter();
		scoreAdapter.setListener(new ScoreUpdateListener(this));
		setNegativeButton(R.string.cancel, null);
	}
	
	@Override
	public void showMatch(Match match, Result homeResult, Result awayResult) {
		this.match = match;
		tieBreaking = match.getRound().getGroup().getStage().getTieBreaking();
		this.awayResult = awayResult;
		this.homeResult = homeResult;
		scoreAdapter.clear();
		scoreAdapter.add(homeResult);
		scoreAdapter.add(awayResult);
		// All three buttons start hidden, and only a last match can reveal them, so other matches
		// show no score-type buttons.
		regularTimeButton.setVisibility(View.GONE);
		extraTimeButton.setVisibility(View.GONE);
		penaltyKicksButton.setVisibility(View.GONE);
		
		if (match.isLastMatch()) {
			
			// check if extra time is allowed (rules 1 and 2):
			if (tieBreaking.getSelectedRules().contains(1) || tieBreaking.getSelectedRules().contains(2)) {
				regularTimeButton.setVisibility(View.VISIBLE);
				extraTimeButton.setVisibility(View.VISIBLE);
			}
			
			// check if penalty kicks are allowed (rule 3):
			if (tieBreaking.getSelectedRules().contains(3)) {
				regularTimeButton.setVisibility(View.VISIBLE);
				penaltyKicksButton.setVisibility(View.VISIBLE);
			} 

			
		}
		
		// Triggers the regular-time listener even while that button is hidden.
		regularTimeButton.performClick();
		updatePenaltyKicksEnabled();
		
		super.show();
	}
	
	/**
	 * Disables both extra buttons, then enables them only for a last match whose computed totals
	 * are level. With rules 1 and 3 and level totals, extra time is enabled, but penalties also
	 * need level extra-time totals, so an extra-time score of 1 to 0 leaves penalties off.
	 */
	final void updatePenaltyKicksEnabled() {
		extraTimeButton.setEnabled(false);
		penaltyKicksButton.setEnabled(false);
		
		// if this is not the last match, only the regular time can be scored.
		if (!match.isLastMatch()) {
			return;
		}
		
		
		// r[0] is read as away and r[1] as home, matching the argument order.
		Result[] r = match.computeResults(awayResult, homeResult);
		SoccerStanding awayStanding = (SoccerStanding) r[0].getStanding();
		SoccerStanding homeStanding = (SoccerStanding) r[1].getStanding();
		
		// no winner yet, extra time or penalty kicks might be required:
		if (homeStanding.getScored().getTotal() == awayStanding.getScored().getTotal()) {
		
			// extra time is an option:
			if (tieBreaking.getSelectedRules().contains(1) || tieBreaking.getSelectedRules().contains(2)) {
				// with rule 0 the away goals must be level as well:
				if (!tieBreaking.getSelectedRules().contains(0) || homeStanding.getScored().getAwayValue() == awayStanding.getScored().getAwayValue()) {
					extraTimeButton.setEnabled(true);
				}
			}
			
			// penalty kicks are an option:
			if (tieBreaking.getSelectedRules().contains(3)) {
				
				// with rule 0 the away goals must be level as well.
				if (!tieBreaking.getSelectedRules().contains(0) || homeStanding.getScored().getAwayValue() == awayStanding.getScored().getAwayValue()) {
				
					// if extra time is an option, its score must be level too,
					// otherwise, we cannot use penalty kicks
					if (tieBreaking.getSelectedRules().contains(1) || tieBreaking.getSelectedRules().contains(2)) {
						// Rule 1 needs only level extra-time totals, while rule 2 also needs level
						// extra-time away values. Returning early leaves penalties disabled but
						// keeps the extra-time state set above.
						if (tieBreaking.getSelectedRules().contains(1)) {
							if (homeStanding.getScoredExtraTime().getTotal() != awayStanding.getScoredExtraTime().getTotal()) {
								return;
							}
						}
						
						if (tieBreaking.getSelectedRules().contains(2)) {
							if (homeStanding.getScoredExtraTime().getTotal() != awayStanding.getScoredExtraTime().getTotal() || homeStanding.getScoredExtraTime().getAwayValue() != awayStanding.getScoredExtraTime().getAwayValue()) {
								return;
							}
						}
					}
					
					penaltyKicksButton.setEnabled(true);
				}
			} 

		} 
	}
	
	/**
	 * Exactly one button ends up selected, and any type other than extra time or penalty kicks
	 * falls to regular time.
	 */
	final void updateScoreTypeSelection() {
		regularTimeButton.setSelected(false);
		extraTimeButton.setSelected(false);
		penaltyKicksButton.setSelected(false);
		
		switch(scoreAdapter.getScoreType()) {
			case EXTRA_TIME: extraTimeButton.setSelected(true); break;
			case PENALTY_KICKS: penaltyKicksButton.setSelected(true); break;
			default: regularTimeButton.setSelected(true);
		}
	}
	
}
