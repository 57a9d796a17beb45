/*
 * Accumulates one team's basketball record as separate home and away counters: wins, losses,
 * points, and points scored and conceded per slot in five-slot ScoreSets. BasketScore fills fresh
 * instances, merge adds them into a running total, and formatValue renders totals, home and away
 * figures and quotients into an HTML template. The quotients divide wins by games played and
 * points scored by points conceded. Each is rounded to four decimals and printed with three, and a
 * zero denominator gives positive infinity. attachScore and detachScore copy a BasketScore's slots
 * into the away or home side of scored.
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

public class BasketStanding implements IStanding {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Prints at least one integer digit, exactly three decimals and no grouping; for example,
	 * 0.6667 prints as 0.667 and 12.5 as 12.500. Infinity is printed with DecimalFormat's infinity
	 * symbol.
	 */
	public static final DecimalFormat quotientFormat;
	static {
		quotientFormat = new DecimalFormat();
		quotientFormat.setMinimumIntegerDigits(1);
		quotientFormat.setMinimumFractionDigits(3);
		quotientFormat.setMaximumFractionDigits(3);
		quotientFormat.setGroupingUsed(false);
	}

	private final ScoreGame loss = new ScoreGame();

	private final ScoreGame won = new ScoreGame();

	private final ScoreSet scored;

	private final ScoreSet conceded;

	private final ScoreGame points;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * The no-argument constructor makes scored extensible, while copy passes false.
	 */
	public BasketStanding() {
		this(true);
	}

	/**
	 * Only scored receives the exensible flag; conceded is always built with ScoreSet(5).
	 */
	public BasketStanding(boolean exensible) {
		scored = new ScoreSet(5, exensible);
		conceded = new ScoreSet(5);
		points = new ScoreGame();
	}

	public ScoreGame getLoss() {
		return loss;
	}

	public ScoreGame getWon() {
		return won;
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

	public int getAwayPlayed() {
		return loss.getAwayValue() + won.getAwayValue();
	}

	public int getHomePlayed() {
		return loss.getHomeValue() + won.getHomeValue();
	}

	@Override
	public int getWins() {
		return getHomePlayed() + getAwayPlayed();
	}

	/**
	 * For example, 2 away wins in 3 away games gives 0.666…, which becomes 0.6667 after rounding
	 * q*10000, and formatValue then prints 0.667.
	 */
	public double getAwayWonQuotient() {
		int denom = getAwayPlayed();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) won.getAwayValue()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	public double getHomeWonQuotient() {
		int denom = getHomePlayed();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) won.getHomeValue()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	public double getTotalWonQuotient() {
		int denom = getWins();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) won.getTotal()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	// -----------------------------------------------

	public double getAwayPointsQuotient() {
		// Both sums run over all slots of conceded and scored; for example, 150 away points scored
		// against 120 conceded gives 1.25.
		ScoreGame conc = conceded.sumGames();
		int denom = conc.getAwayValue();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) scored.sumGames().getAwayValue()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	public double getHomePointsQuotient() {
		ScoreGame conc = conceded.sumGames();
		int denom = conc.getHomeValue();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) scored.sumGames().getHomeValue()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	public double getTotalPointsQuotient() {
		int denom = conceded.sumGames().getTotal();
		if (denom == 0)
			return Double.POSITIVE_INFINITY;
		double q = ((double) scored.sumGames().getTotal()) / denom;
		return Math.round(q * 10000) / 10000d;
	}

	@Override
	public String formatValue(String template) {
		ScoreGame total = scored.sumGames();
		ScoreGame conc = conceded.sumGames();
		return template.//
				replace("${totalPoints}", "" + points.getTotal()).//
				replace("${totalPlayed}", "" + getWins()).//
				replace("${totalWon}", "" + won.getTotal()).//
				replace("${totalLoss}", "" + loss.getTotal()).//
				replace("${totalScored}", "" + total.getTotal()).//
				replace("${totalConceded}", "" + conc.getTotal()).//
				replace("${totalWonQuotient}", "" + quotientFormat.format(getTotalWonQuotient())).//
				replace("${totalPointsQuotient}", "" + quotientFormat.format(getTotalPointsQuotient())).//
				//
				replace("${homePoints}", "" + points.getHomeValue()).//
				replace("${homePlayed}", "" + getHomePlayed()).//
				replace("${homeWon}", "" + won.getHomeValue()).//
				replace("${homeLoss}", "" + loss.getHomeValue()).//
				replace("${homeScored}", "" + total.getHomeValue()).//
				replace("${homeConceded}", "" + conc.getHomeValue()).//
				replace("${homeWonQuotient}", "" + quotientFormat.format(getHomeWonQuotient())).//
				replace("${homePointsQuotient}", "" + quotientFormat.format(getHomePointsQuotient())).//
				//
				replace("${awayPoints}", "" + points.getAwayValue()).//
				replace("${awayPlayed}", "" + getAwayPlayed()).//
				replace("${awayWon}", "" + won.getAwayValue()).//
				replace("${awayLoss}", "" + loss.getAwayValue()).//
				replace("${awayScored}", "" + total.getAwayValue()).//
				replace("${awayConceded}", "" + conc.getAwayValue()).//
				replace("${awayWonQuotient}", "" + quotientFormat.format(getAwayWonQuotient())).//
				replace("${awayPointsQuotient}", "" + quotientFormat.format(getAwayPointsQuotient()));
	}

	@Override
	public ScoreTable createTable(Context context, ITieBreaking breaking, Participant opponent, List<Match> matches) {
		ScoreTable result = null;
		if (breaking.getTournamentType() == getTournamentType()) {
			int n = matches.size();
			result = new ScoreTable(n);
			for (int index = 0; index < n; index++) {
				Match match = matches.get(index);
				BasketScore score = (BasketScore) match.getScore();
				if (score.isDecided()) {
					ScoreGame sum = score.getScore().sumGames();
					if (opponent.equals(match.getHome())) {
						result.setNumber(index, sum.getHomeValue());
					} else {
						result.setNumber(index, sum.getAwayValue());
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getRank() {
		return 0x203;
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.BASKET;
	}

	@Override
	public boolean isFinal() {
		// @formatter:off
		return false;
		// @formatter:on
	}

	@Override
	public void attachScore(IScore score) {
		if (score.getTournamentType() == getTournamentType()) {
			BasketScore basketScore = (BasketScore) score;
			if (basketScore.getScore() != null) {
				for (int i = 0, n = basketScore.getScore().getGameCount(); i < n; i++) {
					ScoreGame game = basketScore.getScore().getGame(i);
					ScoreGame scoreGame = scored.getGame(i);
					scoreGame.setAwayFrom(game);
				}
			}
		}
	}

	@Override
	public void detachScore(IScore score) {
		if (score.getTournamentType() == getTournamentType()) {
			BasketScore basketScore = (BasketScore) score;
			if (basketScore.getScore() != null)
				for (int i = 0, n = basketScore.getScore().getGameCount(); i < n; i++) {
					ScoreGame game = basketScore.getScore().getGame(i);
					ScoreGame scoreGame = scored.getGame(i);
					scoreGame.setHomeFrom(game);
				}
		}
	}

	@Override
	public void reset() {
		loss.resetScores();
		won.resetScores();
		scored.reset();
		conceded.reset();
		points.resetScores();
	}

	@Override
	public void merge(IStanding other) {
		if (getTournamentType() == other.getTournamentType()) {
			BasketStanding one = (BasketStanding) other;
			loss.addFrom(one.getLoss());
			won.addFrom(one.getWon());
			scored.addSet(one.getScored());
			conceded.addSet(one.getConceded());
			points.addFrom(one.getPoints());
		}
	}

	@Override
	public IStanding copy() {
		BasketStanding copy = new BasketStanding(false);
		copy.loss.addFrom(this.loss);
		copy.won.addFrom(this.won);
		copy.scored.addSet(this.scored);
		copy.conceded.addSet(this.conceded);
		copy.points.addFrom(this.points);

		return copy;
	}

}
