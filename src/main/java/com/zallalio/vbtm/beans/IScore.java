/*
 * Defines a serializable match score that takes match results, reports winner, loser, tie and
 * overall standings under a tie-breaking scheme, and can describe itself for display. EMPTY is a
 * shared inert instance: its setters and result application do nothing, copy returns the same
 * object, and every standing getter yields IStanding.EMPTY.
 */
package com.zallalio.vbtm.beans;

import android.content.Context;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.TournamentType;

import java.io.Serializable;

public interface IScore extends Serializable {

	/**
	 * Holds no state, so one instance serves every caller: describe gives "-", getPoints gives -1,
	 * isReady is true while isDecided is false, and getTournamentType is null.
	 */
	public static final IScore EMPTY = new IScore() {

		private static final long serialVersionUID = 1L;

		@Override
		public Object clone() {
			return copy();
		}

		@Override
		public void setCompleted(boolean completed) {
		}

		@Override
		public void setAccepted(boolean accepted) {
		}

		@Override
		public IScore copy() {
			return this;
		}

		@Override
		public void applyResult(Match match, Result result, Result alternateResult) {
		}

		@Override
		public void reset() {
		}

		@Override
		public String describe(Context context, ITieBreaking tieBreaking, String string) {
			return "-";
		}

		@Override
		public int getPoints() {
			return -1;
		}

		@Override
		public IStanding getLoserStanding(ITieBreaking tieBreaking) {
			return IStanding.EMPTY;
		}

		@Override
		public IStanding getWinnerStanding(ITieBreaking tieBreaking) {
			return IStanding.EMPTY;
		}

		@Override
		public void updateStandings(IStanding loserStanding, IStanding winnerStanding) {
		}

		@Override
		public IStanding getTieStanding(ITieBreaking tieBreaking) {
			return IStanding.EMPTY;
		}

		@Override
		public IStanding getStanding(ITieBreaking tieBreaking) {
			return IStanding.EMPTY;
		}

		@Override
		public TournamentType getTournamentType() {
			return null;
		}

		@Override
		public boolean isDecided() {
			return false;
		}

		@Override
		public boolean isReady() {
			return true;
		}

	};

	public IStanding getLoserStanding(ITieBreaking tieBreaking);

	public boolean isReady();

	public boolean isDecided();

	public void updateStandings(IStanding loserStanding, IStanding winnerStanding);

	/**
	 * The listeners in the fragments package pass the home result as result and the away result as
	 * alternateResult.
	 */
	public void applyResult(Match match, Result result, Result alternateResult);

	public void reset();

	public void setCompleted(boolean completed);

	public void setAccepted(boolean accepted);

	public IScore copy();

	public IStanding getWinnerStanding(ITieBreaking tieBreaking);

	public IStanding getTieStanding(ITieBreaking tieBreaking);

	public IStanding getStanding(ITieBreaking tieBreaking);

	public int getPoints();

	public String describe(Context context, ITieBreaking tieBreaking, String arg);

	public TournamentType getTournamentType();

}
