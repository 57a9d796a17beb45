/*
 * Handles a tap on a match row. Non-editors only get a not-authorized toast. For editors it builds
 * home and away results for the match, wires the shared result dialog's five buttons to listeners
 * holding that match, those results and the tapped list, and then shows the dialog.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

class MatchClickListener implements AdapterView.OnItemClickListener {

    final GroupPagerAdapter outer;

    MatchClickListener(GroupPagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!outer.activity.isEditor()) {
            ToastUtils.showToast(outer.activity, R.string.TOURNAMENTS_NOT_AUTHORIZED);
        } else {
            Match match = (Match) adapterView.getItemAtPosition(position);
            // Placeholder matches are ignored, and so is any tap while the dialog is already open,
            // so the buttons of a visible dialog are never rebound to another match.
            if (!match.hasPlaceholder() && !outer.resultDialog.isShowing()) {
                Result awayResult = Result.createAwayResult(match);
                Result homeResult = Result.createHomeResult(match);
                // The same homeResult and awayResult objects go to both the dialog and the
                // listeners, so a listener applies exactly the objects the dialog was shown with.
                outer.resultDialog.setPositiveButton(R.string.ok, new DrawResultListener(this, match, homeResult, awayResult, adapterView));
                outer.resultDialog.setNegativeButton(R.string.reset, new ClearResultListener(this, match, adapterView));
                // The wiring crosses over: the away forfeit button gets HomeWinListener, and the
                // home forfeit button gets AwayWinListener.
                outer.resultDialog.setAwayForfeitListener(new HomeWinListener(this, match, homeResult, awayResult, adapterView));
                outer.resultDialog.setHomeForfeitListener(new AwayWinListener(this, match, homeResult, awayResult, adapterView));
                outer.resultDialog.setStatsListener(new EditMatchListener(this, match));
                outer.resultDialog.showMatch(match, homeResult, awayResult);
            }
        }
    }
}
