/*
 * Callback raised after ResultListAdapter.setScore writes a new score into a game.
 */
package com.zallalio.vbtm.adapters;

public interface ScoreChangeListener {
	void onScoreChanged();
}
