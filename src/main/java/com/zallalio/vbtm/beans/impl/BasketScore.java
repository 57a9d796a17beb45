/*
 * Holds a basketball match score as a five-slot ScoreSet plus two forfeit flags. It turns that
 * score into per-team standings, an outcome code and a filled-in HTML cell template. A null score
 * means the match is unplayed: isDecided is false, the standing getters return zeroed standings,
 * and describe fills dashes. applyResult or updateStandings rebuilds score from two BasketStanding
 * scored sets through combineSets. getStanding credits the away side and getWinnerStanding credits
 * the home side. The forfeit flags, set through setCompleted and setAccepted, are read by
 * applyResult, by the losing-point rule and by copy.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.beans.IScore;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.ScoreSet;
import com.zallalio.vbtm.model.TournamentType;

public class BasketScore implements IScore {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until applyResult or updateStandings runs, and null again after reset. A slot flagged
	 * as default counts as not entered.
	 */
	private ScoreSet score;

	private boolean homeForfeited;

	private boolean awayForfeited;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Stores the flag in awayForfeited, which applyResult and getStanding read.
	 */
	@Override
	public void setCompleted(boolean b) {
		awayForfeited = b;
	}

	/**
	 * Stores the flag in homeForfeited, which applyResult and getWinnerStanding read.
	 */
	@Override
	public void setAccepted(boolean b) {
		homeForfeited = b;
	}

	public ScoreSet getScore() {
		return score;
	}

	@Override
	public String describe(Context context, ITieBreaking breaking, String template) {
		String result = template;
		if (isDecided()) {
			ScoreGame score0 = score.sumGames();
			result = result.//
					replace("${txtH0}", score0.getHomeValue() + "").//
					replace("${txtA0}", score0.getAwayValue() + "").//
					replace("${invH0}", "").//
					replace("${invA0}", "");
			for (int i = 1; i < 6; i++) {
				ScoreGame game = score.getGame(i - 1);
				if (game != null && !game.isUseDefault()) {
					result = result.//
							replace("${txtH" + i + "}", game.getHomeValue() + "").//
							replace("${txtA" + i + "}", game.getAwayValue() + "").//
							replace("${invH" + i + "}", "").//
							replace("${invA" + i + "}", "");
				}
			}
		}

		// placeholders still left get a dash, the sixth column is hidden
		for (int i = 0; i < 6; i++) {
			if (i < 5) {
				result = result.//
						replace("${txtH" + i + "}", "-").//
						replace("${txtA" + i + "}", "-").//
						replace("${invH" + i + "}", "").//
						replace("${invA" + i + "}", "");
			} else {
				result = result.//
						replace("${invH" + i + "}", "none").//
						replace("${invA" + i + "}", "none");
			}
		}
		return result;
	}

	@Override
	public IStanding getStanding(ITieBreaking breaking) {
		BasketStanding standing = new BasketStanding();
		if (isDecided()) {

			ScoreGame sumGames = score.sumGames();
			if (sumGames.isHomeAhead()) {
				standing.getLoss().incrementAway();
				if (breaking.getTournamentType() == getTournamentType()) {
					BasketTieBreaking tieBreaking = (BasketTieBreaking) breaking;
					if (!awayForfeited && tieBreaking.getRuleCount() == 1)
						standing.getPoints().addAway(1);
					else
						standing.getPoints().addAway(0);
				}
			} else if (sumGames.isAwayAhead()) {
				standing.getWon().incrementAway();
				standing.getPoints().addAway(2);
			}

			// Each slot puts away points into scored and home points into conceded, both on the
			// away side; for example, slot 80-75 gives scored away 75 and conceded away 80.
			// Default slots are still written, as empty games, so the slot positions stay aligned.
			for (int i = 0, n = score.getGameCount(); i < n; i++) {
				ScoreGame game = score.getGame(i);
				ScoreGame scored = new ScoreGame();
				ScoreGame conceded = new ScoreGame();
				if (!game.isUseDefault()) {
					// @formatter:off
					scored.addAway(game.getAwayValue());
					conceded.addAway(game.getHomeValue());
				}
				standing.getScored().setGame(i, scored);
				standing.getConceded().setGame(i, conceded);
			}
		}
		return standing;
	}

	@Override
	public IStanding getWinnerStanding(ITieBreaking breaking) {
		BasketStanding standing = new BasketStanding();
		if (isDecided()) {

			ScoreGame sumGames = score.sumGames();
			if (sumGames.isHomeAhead()) {
				standing.getWon().incrementHome();
				standing.getPoints().addHome(2);
			} else if (sumGames.isAwayAhead()) {
				standing.getLoss().incrementHome();
				if (breaking.getTournamentType() == getTournamentType()) {
					BasketTieBreaking tieBreaking = (BasketTieBreaking) breaking;
					if (!homeForfeited && tieBreaking.getRuleCount() == 1)
						standing.getPoints().addHome(1);
					else
						standing.getPoints().addHome(0);
				}
			}

			for (int i = 0, n = score.getGameCount(); i < n; i++) {
				ScoreGame game = score.getGame(i);
				ScoreGame scored = new ScoreGame();
				ScoreGame conceded = new ScoreGame();
				if (!game.isUseDefault()) {
					// @formatter:off
					scored.addHome(game.getHomeValue());
					conceded.addHome(game.getAwayValue());
				}
				standing.getScored().setGame(i, scored);
				standing.getConceded().setGame(i, conceded);
			}
		}
		return standing;
	}

	@Override
	public IStanding getLoserStanding(ITieBreaking breaking) {
		return getStanding(breaking);
	}

	@Override
	public IStanding getTieStanding(ITieBreaking breaking) {
		return getWinnerStanding(breaking);
	}

	@Override
	public int getPoints() {
		return isDecided() ? //
				(score.sumGames().isHomeAhead() ? 1 : //
						(score.sumGames().isAwayAhead() ? 2 : 0))
				: -1;
	}

	@Override
	public boolean isDecided() {
		return score != null;
	}

	@Override
	public void updateStandings(IStanding home, IStanding away) {
		if (home.getTournamentType() == getTournamentType() //
				&& away.getTournamentType() == getTournamentType()) {
			BasketStanding homeStanding = (BasketStanding) home;
			BasketStanding awayStanding = (BasketStanding) away;
			score = combineSets(//
					homeStanding.getScored(), awayStanding.getScored());
		}

	}

	@Override
	public void reset() {
		awayForfeited = false;
		homeForfeited = false;
		score = null;
	}

	@Override
	public void applyResult(Match initialMatch, Result team, Result opponent) {

		BasketStanding teamStanding = ((BasketStanding) opponent.getStanding());
		BasketStanding opStanding = ((BasketStanding) team.getStanding());

		if (awayForfeited) {
			for (int i = 0; i < 4; i++) {
				teamStanding.getScored().setGame(i, new ScoreGame());
				opStanding.getScored().setGame(i, new ScoreGame(5, 0));
			}
			teamStanding.getScored().setGame(4, new ScoreGame(true));
			opStanding.getScored().setGame(4, new ScoreGame(true));
		} else if (homeForfeited) {
			for (int i = 0; i < 4; i++) {
				teamStanding.getScored().setGame(i, new ScoreGame(5, 0));
				opStanding.getScored().setGame(i, new ScoreGame());
			}
			teamStanding.getScored().setGame(4, new ScoreGame(true));
			opStanding.getScored().setGame(4, new ScoreGame(true));
		}

		score = combineSets(teamStanding.getScored(), opStanding.getScored());
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.BASKET;
	}

	@Override
	public boolean isReady() {
		// @formatter:off
		return false;
		// @formatter:on
	}

	@Override
	public IScore copy() {
		BasketScore empty = new BasketScore();
		empty.awayForfeited = awayForfeited;
		empty.homeForfeited = homeForfeited;
		if (score != null)
			empty.score = score.copy();
		return empty;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (isDecided())
			builder.append(score.sumGames());
		else
			builder.append("[NOT PLAYED YET]");
		return builder.toString();
	}

	/**
	 * Reads slots 0 to 4 of both sets into a new five-slot set. A slot is default if either input
	 * slot is; otherwise its home value is the away set's total and its away value is the home
	 * set's total, so argument order decides which side is which.
	 */
	public static ScoreSet combineSets(final ScoreSet home, final ScoreSet away) {
		ScoreSet sum = new ScoreSet(5);
		for (int i = 0, n = 5; i < n; i++) {
			ScoreGame h = home.getGame(i);
			ScoreGame a = away.getGame(i);
			if (h.isUseDefault() || a.isUseDefault())
				sum.setGame(i, new ScoreGame(true));
			else
				sum.setGame(i, new ScoreGame(a.getTotal(), h.getTotal()));
		}
		return sum;
	}

}
