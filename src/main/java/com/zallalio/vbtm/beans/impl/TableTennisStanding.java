/*
 * Accumulates table-tennis standing figures, each split into home and away values: matches won and
 * lost, games won and lost (the "sets" counters), points, and per-game scored and conceded points.
 * A TableTennisScore fills a fresh standing with one match, merge adds one standing into another,
 * and the getters and quotients feed formatValue, which fills ${...} template placeholders.
 * createTable builds a ScoreTable of one participant's game tallies across a list of matches. The
 * number of per-game slots comes from TableTennisScore.maxGames, so the tie-breaking rule also
 * fixes how many games a standing tracks.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.beans.IScore;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.ScoreTable;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.ScoreSet;
import com.zallalio.vbtm.model.TournamentType;

import java.text.DecimalFormat;
import java.util.List;

public class TableTennisStanding implements IStanding {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every standing and configured once below: at least one integer digit, exactly two
	 * fraction digits and no grouping, so 1.5 prints as "1.50" and 1234.5 as "1234.50".
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat();

	/**
	 * The counters are final and only changed in place by reset, merge and the score classes, so
	 * references handed out by the getters stay current.
	 */
	private final ScoreGame loss;

	private final ScoreSet conceded;

	private final ScoreSet scored;

	private final ScoreGame won;

	private final ScoreGame lossSets;

	private final ScoreGame wonSets;

	private final ScoreGame points;

	static {
		decimalFormat.setMinimumIntegerDigits(1);
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setGroupingUsed(false);
	}

	@Override
	public Object clone() {
		return copy();
	}

	public TableTennisStanding() {
		// A null tie-breaking makes maxGames return 5, so this standing tracks five games.
		this(null);
	}

	public TableTennisStanding(final ITieBreaking tieBreaking) {
		this(tieBreaking, true);
	}

	/**
	 * The preset flag reaches only the scored set; conceded is always built with the one-argument
	 * constructor.
	 */
	public TableTennisStanding(final ITieBreaking tieBreaking, final boolean preset) {
		this(TableTennisScore.maxGames(tieBreaking), preset);
	}

	private TableTennisStanding(final int games, final boolean preset) {
		loss = new ScoreGame();
		won = new ScoreGame();
		lossSets = new ScoreGame();
		wonSets = new ScoreGame();
		scored = new ScoreSet(games, preset);
		conceded = new ScoreSet(games);
		points = new ScoreGame();
	}

	public ScoreGame getLoss() {
		return loss;
	}

	public ScoreGame getWon() {
		return won;
	}

	public ScoreGame getLossSets() {
		return lossSets;
	}

	public ScoreGame getWonSets() {
		return wonSets;
	}

	public ScoreSet getScored() {
		return scored;
	}

	public ScoreSet getConceded() {
		return conceded;
	}

	public ScoreGame getPoints() {
		return points;
	}

	/**
	 * Matches counted on the away side; a level match adds to neither won nor loss, so it is not
	 * counted here.
	 */
	public int getAwayPlayed() {
		return loss.getAwayValue() + won.getAwayValue();
	}

	public int getHomePlayed() {
		return loss.getHomeValue() + won.getHomeValue();
	}

	/**
	 * Returns the number of decided, non-level matches on both sides, not only the wins.
	 */
	@Override
	public int getWins() {
		return getAwayPlayed() + getHomePlayed();
	}

	/**
	 * Rounds to four decimals, e.g. 2 won of 3 gives 0.6667; with no matches counted it returns
	 * positive infinity instead of dividing by zero.
	 */
	public double getWinQuotient() {
		final int played = getWins();
		return played == 0 ? Double.POSITIVE_INFINITY : Math.round((double) won.getTotal() / (double) played * 10000.0) / 10000.0;
	}

	/**
	 * Won games over lost games, e.g. 7 to 3 gives 2.3333; zero lost games gives positive infinity
	 * even when none were won.
	 */
	public double getAwaySetQuotient() {
		final int ls = lossSets.getAwayValue();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) wonSets.getAwayValue() / (double) ls * 10000.0) / 10000.0;
	}

	public double getHomeSetQuotient() {
		final int ls = lossSets.getHomeValue();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) wonSets.getHomeValue() / (double) ls * 10000.0) / 10000.0;
	}

	public double getTotalSetQuotient() {
		final int ls = lossSets.getTotal();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) wonSets.getTotal() / (double) ls * 10000.0) / 10000.0;
	}

	/**
	 * Sums the per-game slots first, so the quotient compares all points scored with all points
	 * conceded on the away side.
	 */
	public double getAwayPointsQuotient() {
		final int ls = conceded.sumGames().getAwayValue();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) scored.sumGames().getAwayValue() / (double) ls * 10000.0) / 10000.0;
	}

	public double getHomePointsQuotient() {
		final int ls = conceded.sumGames().getHomeValue();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) scored.sumGames().getHomeValue() / (double) ls * 10000.0) / 10000.0;
	}

	public double getTotalPointsQuotient() {
		final int ls = conceded.sumGames().getTotal();
		return ls == 0 ? Double.POSITIVE_INFINITY : Math.round((double) scored.sumGames().getTotal() / (double) ls * 10000.0) / 10000.0;
	}

	/**
	 * Each value is summed once up front; placeholders not listed are left untouched, and
	 * quotients print through the shared two-decimal format.
	 */
	@Override
	public String formatValue(String input) {
		final ScoreGame scoreGame = scored.sumGames();
		final ScoreGame concGame = conceded.sumGames();
		input = input.replace("${totalPoints}", points.getTotal() + "").replace("${totalPlayed}", getWins() + "")
				.replace("${totalWon}", won.getTotal() + "").replace("${totalLoss}", loss.getTotal() + "")
				.replace("${totalWonSets}", wonSets.getTotal() + "").replace("${totalLossSets}", lossSets.getTotal() + "")
				.replace("${totalScored}", scoreGame.getTotal() + "").replace("${totalConceded}", concGame.getTotal() + "")
				.replace("${totalSetQuotient}", decimalFormat.format(getTotalSetQuotient()) + "")
				.replace("${totalPointsQuotient}", decimalFormat.format(getTotalPointsQuotient()) + "").replace("${homePoints}", points.getHomeValue() + "")
				.replace("${homePlayed}", getHomePlayed() + "").replace("${homeWon}", won.getHomeValue() + "").replace("${homeLoss}", loss.getHomeValue() + "")
				.replace("${homeWonSets}", wonSets.getHomeValue() + "").replace("${homeLossSets}", lossSets.getHomeValue() + "")
				.replace("${homeScored}", scoreGame.getHomeValue() + "").replace("${homeConceded}", concGame.getHomeValue() + "")
				.replace("${homeSetQuotient}", decimalFormat.format(getHomeSetQuotient()) + "")
				.replace("${homePointsQuotient}", decimalFormat.format(getHomePointsQuotient()) + "").replace("${awayPoints}", points.getAwayValue() + "")
				.replace("${awayPlayed}", getAwayPlayed() + "").replace("${awayWon}", won.getAwayValue() + "").replace("${awayLoss}", loss.getAwayValue() + "")
				.replace("${awayWonSets}", wonSets.getAwayValue() + "").replace("${awayLossSets}", lossSets.getAwayValue() + "")
				.replace("${awayScored}", scoreGame.getAwayValue() + "").replace("${awayConceded}", concGame.getAwayValue() + "")
				.replace("${awaySetQuotient}", decimalFormat.format(getAwaySetQuotient()))
				.replace("${awayPointsQuotient}", decimalFormat.format(getAwayPointsQuotient()) + "");
		return input;
	}

	@Override
	public ScoreTable createTable(final Context context, final ITieBreaking tieBreaking, final Participant homeTeam, final List<Match> tournamentSchedule) {
		// Stays null when the tie-breaking is of another kind or the match list is empty.
		ScoreTable result = null;
		if (tieBreaking.getTournamentType() == getTournamentType()) {
			final int teamsCount = tournamentSchedule.size();
			if (teamsCount > 0) {
				final TableTennisScore scoreData = (TableTennisScore) tournamentSchedule.get(teamsCount - 1).getScore();
				// One entry per match in the list; an undecided match leaves its entry as
				// ScoreTable sets it up.
				result = new ScoreTable(teamsCount);
				for (int i = 0; i < teamsCount; i++) {
					final Match matchData = tournamentSchedule.get(i);
					// Each match score is cast, so every match in the list must hold a
					// TableTennisScore.
					final TableTennisScore matchResult = (TableTennisScore) matchData.getScore();
					if (matchResult.isDecided()) {
						final ScoreGame matchScore = matchResult.getScore().tallyWins();
						// The tally value written is the one for whichever side homeTeam played in
						// that match.
						if (homeTeam.equals(matchData.getHome())) {
							result.setNumber(i, matchScore.getHomeValue());
						} else {
							result.setNumber(i, matchScore.getAwayValue());
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getRank() {
		return 603;
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.TABLE_TENNIS;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public void attachScore(final IScore score) {
		if (score.getTournamentType() == getTournamentType()) {
			final TableTennisScore scoreData = (TableTennisScore) score;
			if (scoreData.getScore() != null) {
				final int gameCount = scoreData.getScore().getGameCount();
				// Walks the score's games by index and writes each into the scored slot with the
				// same index through setAwayFrom.
				for (int i = 0; i < gameCount; i++) {
					final ScoreGame addingGame = scoreData.getScore().getGame(i);
					scored.getGame(i).setAwayFrom(addingGame);
				}
			}
		}
	}

	@Override
	public void detachScore(final IScore score) {
		if (score.getTournamentType() == getTournamentType()) {
			final TableTennisScore scoreData = (TableTennisScore) score;
			if (scoreData.getScore() != null) {
				final int gameCount = scoreData.getScore().getGameCount();
				// Same walk as attachScore, but each game is written through setHomeFrom.
				for (int i = 0; i < gameCount; i++) {
					final ScoreGame removingGame = scoreData.getScore().getGame(i);
					scored.getGame(i).setHomeFrom(removingGame);
				}
			}
		}
	}

	@Override
	public void reset() {
		loss.resetScores();
		won.resetScores();
		lossSets.resetScores();
		wonSets.resetScores();
		scored.reset();
		conceded.reset();
		points.resetScores();
	}

	@Override
	public void merge(final IStanding newDetails) {
		if (getTournamentType() == newDetails.getTournamentType()) {
			final TableTennisStanding details = (TableTennisStanding) newDetails;
			// A standing of another kind is ignored; otherwise every counter and both per-game
			// sets are added to this one's.
			loss.addFrom(details.getLoss());
			won.addFrom(details.getWon());
			lossSets.addFrom(details.getLossSets());
			wonSets.addFrom(details.getWonSets());
			scored.addSet(details.getScored());
			conceded.addSet(details.getConceded());
			points.addFrom(details.getPoints());
		}
	}

	@Override
	public IStanding copy() {
		// The copy's sets start at the same number of games as this standing's.
		final TableTennisStanding result = new TableTennisStanding(scored.getGameCount(), false);
		// The copy's counters are new objects built by the constructor, so changing the copy
		// leaves this standing unchanged.
		result.loss.addFrom(loss);
		result.won.addFrom(won);
		result.lossSets.addFrom(lossSets);
		result.wonSets.addFrom(wonSets);
		result.scored.addSet(scored);
		result.conceded.addSet(conceded);
		result.points.addFrom(points);
		return result;
	}
}
