/*
 * Fallback match result dialog: showMatch ignores the match and both results and only shows the
 * dialog as it was built.
 */
package com.zallalio.vbtm.dialog;

import android.content.Context;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;

final class DefaultMatchResultDialog extends MatchResultDialog {

	DefaultMatchResultDialog(Context context) {
		super(context);
	}

	@Override
	public void showMatch(Match match, Result homeResult, Result awayResult) {
		show();
	}

}
