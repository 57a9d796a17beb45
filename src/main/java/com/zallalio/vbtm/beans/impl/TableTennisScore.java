/*
 * Holds one table-tennis match result as a ScoreSet of per-game scores plus two flags, and turns
 * it into template text, standing entries, a point code and merged score sets. A null score means
 * the match is undecided, and each method that reads the set checks isDecided first. The standing
 * methods call resize on the set with the game limit from maxGames, tally games won, and fill a
 * fresh TableTennisStanding on the away side (getStanding) or the home side (getWinnerStanding).
 * mergeScoreSets builds a new set from two standings' scored sets, pairing game totals and
 * blanking games once one side has reached the required number of wins.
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

public class TableTennisScore implements IScore {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by setCompleted, copied by copy and cleared by reset.
	 */
	private boolean awayForfeited;

	/**
	 * Set by setAccepted, copied by copy and cleared by reset.
	 */
	private boolean homeForfeited;

	/**
	 * Null until updateStandings or applyResult stores a merged set, and null again after reset.
	 */
	private ScoreSet score;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Returns 3 only when the tie-breaking is the table-tennis kind and its chosen static rule, as
	 * set by addRule, equals 1; a null tie-breaking, any other rule or any other kind gives 5.
	 */
	public static int maxGames(final ITieBreaking tieBreaking) {
		if (tieBreaking != null && tieBreaking.getTournamentType() == TournamentType.TABLE_TENNIS) {
			// The cast depends on the type check above, since only TableTennisTieBreaking carries
			// this rule.
			final TableTennisTieBreaking tableTennisTieBreaking = (TableTennisTieBreaking) tieBreaking;
			if (tableTennisTieBreaking.getRuleCount() == 1) {
				return 3;
			}
		}
		return 5;
	}

	@Override
	public void setCompleted(final boolean completed) {
		awayForfeited = completed;
	}

	@Override
	public void setAccepted(final boolean accepted) {
		homeForfeited = accepted;
	}

	public ScoreSet getScore() {
		return score;
	}

	@Override
	public String describe(final Context context, final ITieBreaking tieBreaking, String input) {
		final int maxGames = maxGames(tieBreaking);
		// Placeholders are indexed from 0, so with 3 games ${txtA0}..${txtA2} are filled from game
		// 0..2, and ${invA<i>} gets "bg-green" for whichever side leads that game.
		if (isDecided()) {
			score.resize(maxGames, true);
			for (int i = 0; i < maxGames; i++) {
				final ScoreGame game = score.getGame(i);
				if (game != null && !game.isUseDefault()) {
					input = input.replace("${txtA" + i + "}", game.getAwayValue() + "")
							.replace("${txtH" + i + "}", game.getHomeValue() + "")
							.replace("${invA" + i + "}", game.isAwayAhead() ? "bg-green" : "")
							.replace("${invH" + i + "}", game.isHomeAhead() ? "bg-green" : "");
				}
			}
		}
		// Runs after the real values, so in-range placeholders still unfilled (undecided match or
		// default games) become "-" with an empty class.
		for (int i = 0; i < maxGames; i++) {
			input = input.replace("${txtA" + i + "}", "-").replace("${txtH" + i + "}", "-")
					.replace("${invA" + i + "}", "").replace("${invH" + i + "}", "");
		}
		// Indices 0 to 5 are covered, but those below maxGames were already replaced, so this only
		// reaches the unused slots: with 3 games, slots 3, 4 and 5 get "-" and the class "none",
		// which the in-range slots must not receive.
		for (int i = 0; i <= 5; i++) {
			input = input.replace("${txtA" + i + "}", "-").replace("${txtH" + i + "}", "-").replace("${invA" + i + "}", "none")
					.replace("${invH" + i + "}", "none");
		}
		return input;
	}

	@Override
	public IStanding getStanding(final ITieBreaking tieBreaking) {
		// Fills the away side; e.g. a 3-1 game tally for home adds one away loss, 0 points, 1 won
		// set and 3 lost sets, while a level tally changes neither won nor loss.
		final TableTennisStanding result = new TableTennisStanding(tieBreaking);
		if (isDecided()) {
			score.resize(maxGames(tieBreaking), true);
			final ScoreGame finalSets = score.tallyWins();
			if (finalSets.isHomeAhead()) {
				result.getLoss().incrementAway();
				result.getPoints().addAway(0);
			} else if (finalSets.isAwayAhead()) {
				result.getWon().incrementAway();
				result.getPoints().addAway(1);
			}
			result.getWonSets().addAway(finalSets.getAwayValue());
			result.getLossSets().addAway(finalSets.getHomeValue());
			final int gameCount = score.getGameCount();
			// Each game slot gets fresh scored and conceded games; a default game leaves both at
			// their starting values so it adds no points.
			for (int i = 0; i < gameCount; i++) {
				final ScoreGame wonGame = score.getGame(i);
				final ScoreGame scoredGame = new ScoreGame();
				final ScoreGame concededGame = new ScoreGame();
				if (!wonGame.isUseDefault()) {
					scoredGame.addAway(wonGame.getAwayValue());
					concededGame.addAway(wonGame.getHomeValue());
				}
				result.getScored().setGame(i, scoredGame);
				result.getConceded().setGame(i, concededGame);
			}
		}
		return result;
	}

	@Override
	public IStanding getWinnerStanding(final ITieBreaking tieBreaking) {
		// Mirror of getStanding on the home side: a home lead adds one home win and 1 point, an
		// away lead one home loss and 0 points.
		final TableTennisStanding result = new TableTennisStanding(tieBreaking);
		if (isDecided()) {
			score.resize(maxGames(tieBreaking), true);
			final ScoreGame finalSets = score.tallyWins();
			if (finalSets.isHomeAhead()) {
				result.getWon().incrementHome();
				result.getPoints().addHome(1);
			} else if (finalSets.isAwayAhead()) {
				result.getLoss().incrementHome();
				result.getPoints().addHome(0);
			}
			result.getWonSets().addHome(finalSets.getHomeValue());
			result.getLossSets().addHome(finalSets.getAwayValue());
			final int gameCount = score.getGameCount();
			for (int i = 0; i < gameCount; i++) {
				final ScoreGame wonGame = score.getGame(i);
				final ScoreGame scoredGame = new ScoreGame();
				final ScoreGame concededGame = new ScoreGame();
				if (!wonGame.isUseDefault()) {
					scoredGame.addHome(wonGame.getHomeValue());
					concededGame.addHome(wonGame.getAwayValue());
				}
				result.getScored().setGame(i, scoredGame);
				result.getConceded().setGame(i, concededGame);
			}
		}
		return result;
	}

	@Override
	public IStanding getLoserStanding(final ITieBreaking tieBreaking) {
		return getStanding(tieBreaking);
	}

	@Override
	public IStanding getTieStanding(final ITieBreaking tieBreaking) {
		return getWinnerStanding(tieBreaking);
	}

	@Override
	public int getPoints() {
		// -1 when undecided, 1 when home is ahead, 2 when away is ahead, 0 when level, on sets won.
		return isDecided() ? score.tallyWins().isHomeAhead() ? 1 : score.tallyWins().isAwayAhead() ? 2 : 0 : -1;
	}

	@Override
	public boolean isDecided() {
		return score != null;
	}

	@Override
	public void updateStandings(final IStanding previousStanding, final IStanding arrivalStanding) {
		// Standings of any other kind leave the score as it was.
		if (previousStanding.getTournamentType() == getTournamentType() && arrivalStanding.getTournamentType() == getTournamentType()) {
			final TableTennisStanding previousDetails = (TableTennisStanding) previousStanding;
			final TableTennisStanding arrivalDetails = (TableTennisStanding) arrivalStanding;
			// Previous scored set goes first here, whereas applyResult passes the arrival set
			// first, so the two calls pair the totals in opposite order.
			score = mergeScoreSets(previousDetails.getScored(), arrivalDetails.getScored());
		}
	}

	@Override
	public void reset() {
		awayForfeited = false;
		homeForfeited = false;
		score = null;
	}

	@Override
	public void applyResult(final Match matchData, final Result previousStanding, final Result arrivalStanding) {
		// Both Results are cast without a type check, so each must hold a TableTennisStanding.
		final TableTennisStanding arrivalDetails = (TableTennisStanding) arrivalStanding.getStanding();
		final TableTennisStanding previousDetails = (TableTennisStanding) previousStanding.getStanding();
		score = mergeScoreSets(arrivalDetails.getScored(), previousDetails.getScored());
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.TABLE_TENNIS;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public IScore copy() {
		// An undecided score stays undecided in the copy because the set is copied only when
		// present.
		final TableTennisScore result = new TableTennisScore();
		result.awayForfeited = awayForfeited;
		result.homeForfeited = homeForfeited;
		if (score != null) {
			result.score = score.copy();
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		if (isDecided()) {
			result.append(score.tallyWins());
		} else {
			result.append("[NOT PLAYED YET]");
		}
		return result.toString();
	}

	/**
	 * With 5 games requiredWins is 3, and with 3 games it is 2; the first requiredWins games are
	 * always kept, whatever their scores.
	 */
	public static ScoreSet mergeScoreSets(final ScoreSet previousSet, final ScoreSet arrivalSet) {
		final int gameCount = previousSet.getGameCount();
		final int requiredWins = 1 + (gameCount / 2);
		final boolean[] playedSets = new boolean[gameCount];
		for (int i = 0; i < requiredWins; i++) {
			playedSets[i] = true;
		}
		final ScoreSet workingSet = new ScoreSet(gameCount);
		boolean gameReached = false;
		for (int i = 0; i < gameCount; i++) {
			final ScoreGame previousData = previousSet.getGame(i);
			final ScoreGame arrivalData = arrivalSet.getGame(i);
			ScoreGame matchData;
			// A game that is default in either source stays default; otherwise it pairs the two
			// sides' game totals.
			if (arrivalData.isUseDefault() || previousData.isUseDefault()) {
				matchData = new ScoreGame(true);
			} else {
				matchData = new ScoreGame(arrivalData.getTotal(), previousData.getTotal());
			}
			workingSet.setGame(i, matchData);
			if (!gameReached) {
				final ScoreGame finalSets = workingSet.tallyWins();
				final int homeSets = finalSets.getHomeValue();
				final int awaySets = finalSets.getAwayValue();
				final int difSets = Math.abs(homeSets - awaySets);
				final int playedGames = homeSets + awaySets;
				// Flags are updated only while the tally exceeds the index and the margin differs
				// from requiredWins; the first game that fails this stops all later flag changes.
				if (playedGames > i && difSets != requiredWins) {
					// mark which sets still count as played
					playedSets[i] = homeSets != requiredWins || awaySets != requiredWins;
					if (i + 1 < gameCount) {
						// Once either side's tally equals requiredWins, the next game is marked
						// unplayed, e.g. at 3-0 after game 2 of 5, game 3 is blanked below.
						playedSets[i + 1] = !(homeSets == requiredWins || awaySets == requiredWins);
					}
				} else {
					gameReached = true;
				}
			}
		}
		// Blanking runs after all games are set, so an unplayed game is replaced by a default game
		// even if both sources held totals for it.
		for (int i = 0; i < gameCount; i++) {
			if (!playedSets[i]) {
				workingSet.setGame(i, new ScoreGame(true));
			}
		}
		return workingSet;
	}
}
