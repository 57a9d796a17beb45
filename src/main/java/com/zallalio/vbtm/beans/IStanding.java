/*
 * Defines a serializable standing that collects attached scores, exposes rank and wins, merges
 * with another standing, and builds a ScoreTable row for a participant from a list of matches.
 * EMPTY is a shared inert instance: attach, detach, reset and merge do nothing, copy returns
 * itself, rank and wins are 0, isFinal is true, and formatValue, createTable and getTournamentType
 * return null.
 */
package com.zallalio.vbtm.beans;

import android.content.Context;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.TournamentType;

import java.io.Serializable;
import java.util.List;

public interface IStanding extends Serializable {

	public static final IStanding EMPTY = new IStanding() {

		private static final long serialVersionUID = 1L;

		@Override
		public Object clone() {
			return copy();
		}

		@Override
		public void attachScore(IScore score) {
		}

		@Override
		public void reset() {
		}

		@Override
		public void detachScore(IScore score) {
		}

		@Override
		public boolean isFinal() {
			return true;
		}

		@Override
		public int getRank() {
			return 0;
		}

		@Override
		public int getWins() {
			return 0;
		}

		@Override
		public IStanding copy() {
			return this;
		}

		@Override
		public String formatValue(String format) {
			return null;
		}

		// Gives null rather than an empty ScoreTable, so any caller must check before reading
		// cells.
		@Override
		public ScoreTable createTable(Context context, ITieBreaking tieBreaking, Participant participant, List<Match> matches) {
			return null;
		}

		@Override
		public TournamentType getTournamentType() {
			return null;
		}

		@Override
		public void merge(IStanding standing) {
		}

	};

	public ScoreTable createTable(Context context, ITieBreaking tieBreaking, Participant participant, List<Match> matches);

	public void detachScore(IScore score);

	public void attachScore(IScore score);

	public int getRank();

	public int getWins();

	public void reset();

	public IStanding copy();

	public boolean isFinal();

	public String formatValue(String arg);

	public TournamentType getTournamentType();

	public void merge(IStanding standing);

}
