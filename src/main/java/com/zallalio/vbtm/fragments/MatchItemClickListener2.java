package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

/**
 * Handles a tap on a match row: non-editors get a not-authorized toast, while editors see the
 * match in the bracket adapter's dialog with home and away results prepared and five buttons
 * wired.
 */
class MatchItemClickListener2 implements AdapterView.OnItemClickListener {

	final PreliminariesFragment2 owner;

	MatchItemClickListener2(PreliminariesFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView listView, View view, int position, long id) {

		if (!owner.activity.isEditor()) {
			ToastUtils.showToast(owner.activity, R.string.TOURNAMENTS_NOT_AUTHORIZED);
		} else {

			Match match = (Match) listView.getItemAtPosition(position);

			// Rows with a placeholder, and taps while a match is already showing, are ignored.
			if ((match.hasPlaceholder()) || (owner.bracketAdapter.isShowing())) {
				return;
			}

			Result awayResult = Result.createAwayResult(match);
			Result homeResult = Result.createHomeResult(match);

			// Each handler gets the home result first and the away result second; the away-forfeit
			// button goes to FirstWinListener and the home-forfeit button to SecondWinListener.
			owner.bracketAdapter.setPositiveButton(R.string.ok, new ConfirmResultListener(this, match, homeResult, awayResult, listView));
			owner.bracketAdapter.setNegativeButton(R.string.reset, new ResetResultListener(this, match, listView));
			owner.bracketAdapter.setAwayForfeitListener(new FirstWinListener(this, match, homeResult, awayResult, listView));
			owner.bracketAdapter.setHomeForfeitListener(new SecondWinListener(this, match, homeResult, awayResult, listView));
			owner.bracketAdapter.setStatsListener(new DeleteMatchListener(this, match));

			owner.bracketAdapter.showMatch(match, homeResult, awayResult);

		}

	}

}
