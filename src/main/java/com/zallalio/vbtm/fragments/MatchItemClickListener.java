/*
 * Opens the result dialog for a tapped match and wires its buttons. Only editors get past the
 * first check; everyone else sees a not-authorized toast. One home and one away Result are created
 * per tap and handed to the dialog, to the OK listener and to both forfeit listeners. Whichever of
 * those buttons is pressed therefore applies the values edited in the dialog.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

class MatchItemClickListener implements AdapterView.OnItemClickListener {

	final PreliminariesFragment owner;

	MatchItemClickListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!owner.activity.isEditor()) {
			ToastUtils.showToast(owner.activity, R.string.TOURNAMENTS_NOT_AUTHORIZED);
		} else {
			Match match = (Match) parent.getItemAtPosition(position);
			// Matches with a placeholder are skipped, and so are taps while the dialog is open, so
			// its listeners are not replaced mid-edit.
			if (!match.hasPlaceholder() && !owner.groupsAdapter.isShowing()) {
				final Result secondResult = Result.createAwayResult(match);
				final Result firstResult = Result.createHomeResult(match);
				owner.groupsAdapter.setPositiveButton(R.string.ok, new ConfirmResultClickListener(this, match,
						firstResult, secondResult, parent));
				owner.groupsAdapter.setNegativeButton(R.string.reset, new ResetResultClickListener(this, match, parent));
				owner.groupsAdapter.setAwayForfeitListener(new FirstWinClickListener(this, match, firstResult,
						secondResult, parent));
				owner.groupsAdapter.setHomeForfeitListener(new SecondWinClickListener(this, match, firstResult,
						secondResult, parent));
				owner.groupsAdapter.setStatsListener(new MatchDetailsClickListener(this, match));
				owner.groupsAdapter.showMatch(match, firstResult, secondResult);
			}
		}
	}
}
