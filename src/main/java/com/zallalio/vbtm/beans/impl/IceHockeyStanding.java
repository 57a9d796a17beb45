/*
 * Accumulates one team's ice hockey record, with every counter split into away and home halves:
 * regulation and overtime wins and losses, goals scored and conceded over three periods, overtime
 * goals and points. Derived getters add these halves into games played, goals and goal difference,
 * and formatValue writes them into an HTML template. attachScore and detachScore set the away or
 * home halves of the scored set from a score. merge adds another standing into this one, and
 * createTable lists the participant's goals per match.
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

import java.util.List;

public class IceHockeyStanding implements IStanding {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each counter is a ScoreGame whose away value counts games played away and whose home value
	 * counts games played at home.
	 */
	private final ScoreGame loss = new ScoreGame();
	private final ScoreGame won = new ScoreGame();
	private final ScoreGame lossOvertime = new ScoreGame();
	private final ScoreGame wonOvertime = new ScoreGame();
	private final ScoreSet scored = new ScoreSet(3), conceded = new ScoreSet(3);
	/**
	 * Only scoredOverTime takes its default flag from the constructor.
	 */
	private final ScoreGame scoredOverTime, concededOverTime;
	private final ScoreGame points;
	
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * The no-argument form passes true, so scoredOverTime starts flagged default.
	 */
	public IceHockeyStanding() {
		this(true);
	}
	
	public IceHockeyStanding(boolean useDefault) {
		scoredOverTime = new ScoreGame(useDefault);
		concededOverTime = new ScoreGame();
		points = new ScoreGame();
	}
	
	public ScoreGame getLoss() {
		return loss;
	}
	
	public ScoreGame getWon() {
		return won;
	}
	
	public ScoreGame getLossOvertime() {
		return lossOvertime;
	}
	
	public ScoreGame getWonOvertime() {
		return wonOvertime;
	}
	
	public ScoreSet getScored() {
		return scored;
	}
	
	public ScoreSet getConceded() {
		return conceded;
	}
	
	public ScoreGame getScoredOverTime() {
		return scoredOverTime;
	}
	
	public ScoreGame getConcededOverTime() {
		return concededOverTime;
	}
	
	public ScoreGame getPoints() {
		return points;
	}
	
	/**
	 * Games played are the sum of the four result counters; getWins below adds the home and away
	 * counts, giving all games played.
	 */
	public int getAwayPlayed() {
		return loss.getAwayValue() + won.getAwayValue() + lossOvertime.getAwayValue() + wonOvertime.getAwayValue();
	}
	
	public int getHomePlayed() {
		return loss.getHomeValue() + won.getHomeValue() + lossOvertime.getHomeValue() + wonOvertime.getHomeValue();
	}

	@Override
    public int getWins() {
		return getAwayPlayed() + getHomePlayed();
	}

	public int getTotalWins() {
		return getWon().getTotal() + getWonOvertime().getTotal();
	}
	
	/**
	 * Goals combine the period sums with overtime goals; for example away periods summing to 3
	 * plus 1 overtime goal give 4.
	 */
	public int getAwayScored() {
		return scored.sumGames().getAwayValue() + scoredOverTime.getAwayValue();
	}
	
	public int getAwayConceded() {
		return conceded.sumGames().getAwayValue() + concededOverTime.getAwayValue();
	}
	
	public int getHomeScored() {
		return scored.sumGames().getHomeValue() + scoredOverTime.getHomeValue();
	}
	
	public int getHomeConceded() {
		return conceded.sumGames().getHomeValue() + concededOverTime.getHomeValue();
	}
	
	public int getTotalScored() {
		return getAwayScored() + getHomeScored();
	}
	
	public int getTotalConceded() {
		return getAwayConceded() + getHomeConceded();
	}
	
	public int getAwayGoalDifference() {
		return getAwayScored() - getAwayConceded();
	}
	
	public int getHomeGoalDifference() {
		return getHomeScored() - getHomeConceded();
	}
	
	public int getTotalGoalDifference() {
		return getAwayGoalDifference() + getHomeGoalDifference();
	}

	@Override
	public String formatValue(String html) {
		html = html.replace("${totalPoints}", points.getTotal() + "");
		// totalPlayed uses getWins, the sum of all four result counters on both sides.
		html = html.replace("${totalPlayed}", getWins() + "");
		html = html.replace("${totalWon}", won.getTotal() + "");
		html = html.replace("${totalOvertimeWon}", wonOvertime.getTotal() + "");
		html = html.replace("${totalOvertimeLoss}", lossOvertime.getTotal() + "");
		html = html.replace("${totalLoss}", loss.getTotal() + "");
		html = html.replace("${totalScored}", getTotalScored() + "");
		html = html.replace("${totalConceded}", getTotalConceded() + "");
		html = html.replace("${homePoints}", points.getHomeValue() + "");
		html = html.replace("${homePlayed}", getHomePlayed() + "");
		html = html.replace("${homeWon}", won.getHomeValue() + "");
		html = html.replace("${homeOvertimeWon}", wonOvertime.getHomeValue() + "");
		html = html.replace("${homeOvertimeLoss}", lossOvertime.getHomeValue() + "");
		html = html.replace("${homeLoss}", loss.getHomeValue() + "");
		html = html.replace("${homeScored}", getHomeScored() + "");
		html = html.replace("${homeConceded}", getHomeConceded() + "");
		html = html.replace("${awayPoints}", points.getAwayValue() + "");
		html = html.replace("${awayPlayed}", getAwayPlayed() + "");
		html = html.replace("${awayWon}", won.getAwayValue() + "");
		html = html.replace("${awayOvertimeWon}", wonOvertime.getAwayValue() + "");
		html = html.replace("${awayOvertimeLoss}", lossOvertime.getAwayValue() + "");
		html = html.replace("${awayLoss}", loss.getAwayValue() + "");
		html = html.replace("${awayScored}", getAwayScored() + "");
		html = html.replace("${awayConceded}", getAwayConceded() + "");
		return html;
	}
	
	@Override
	public ScoreTable createTable(Context ctx, ITieBreaking rules, Participant participant, List<Match> matches) {
		// Returns null when the rules belong to another tournament type. Each match slot gets the
		// participant's goals: the home value when the participant equals the match's home entry,
		// the away value otherwise, plus overtime goals when overtime was played. Undecided
		// matches leave their slot unset. Example: participant away, periods summing to 3 home and
		// 2 away, overtime 0 home and 1 away give 2 plus 1, so 3.
		if(rules.getTournamentType() == getTournamentType()) {
			ScoreTable res = new ScoreTable(matches.size());
			for (int m = 0; m < matches.size(); m++) {
				Match match = matches.get(m);
				// The cast expects every match to carry an IceHockeyScore.
				IceHockeyScore score = (IceHockeyScore) match.getScore();
				if(score.isDecided()) {
					ScoreGame result = score.getScore().sumGames();
					int p = 0;
					if(participant.equals(match.getHome())) {
						p += result.getHomeValue();
					} else {
						p += result.getAwayValue();
					}
					if(score.hasOvertime()) {
						if(participant.equals(match.getHome())) {
							p += score.getScoreOverTime().getHomeValue();
						} else {
							p += score.getScoreOverTime().getAwayValue();
						}
					}
					res.setNumber(m, p);
				}
			}
			return res;
		}

		return null;
	}

	@Override
	public int getRank() {
		return 559;
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.ICE_HOCKEY;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public void attachScore(IScore score) {
		// Sets each scored period's away half from the matching game of the score, then the
		// overtime's away half; scores of another type are ignored.
		if(score.getTournamentType() == getTournamentType()) {
			IceHockeyScore s = (IceHockeyScore) score;
			if(s.getScore() != null) {
				int maxSets = s.getScore().getGameCount();
				for(int i = 0; i < maxSets; i++) {
					ScoreGame game = s.getScore().getGame(i);
					scored.getGame(i).setAwayFrom(game);
				}
			}
			scoredOverTime.setAwayFrom(s.getScoreOverTime());
		}
	}

	@Override
	public void detachScore(IScore score) {
		if(score.getTournamentType() == getTournamentType()) {
			IceHockeyScore s = (IceHockeyScore) score;
			// Same walk as attachScore, setting the home halves instead.
			if(s.getScore() != null) {
				int maxSets = s.getScore().getGameCount();
				for(int i = 0; i < maxSets; i++) {
					ScoreGame game = s.getScore().getGame(i);
					scored.getGame(i).setHomeFrom(game);
				}
			}
			scoredOverTime.setHomeFrom(s.getScoreOverTime());
		}
	}

	@Override
	public void reset() {
		loss.resetScores();
		won.resetScores();
		lossOvertime.resetScores();
		wonOvertime.resetScores();

		scored.reset();
		conceded.reset();

		scoredOverTime.resetScores();
		concededOverTime.resetScores();

		points.resetScores();
	}

	@Override
	public void merge(IStanding other) {
		// A standing of another type is ignored; otherwise every counter, period set and overtime
		// game is added in.
		if(getTournamentType() == other.getTournamentType()) {
			IceHockeyStanding three = (IceHockeyStanding) other;
			loss.addFrom(three.getLoss());
			won.addFrom(three.getWon());
			lossOvertime.addFrom(three.getLossOvertime());
			wonOvertime.addFrom(three.getWonOvertime());
			scored.addSet(three.getScored());
			conceded.addSet(three.getConceded());
			scoredOverTime.addFrom(three.getScoredOverTime());
			concededOverTime.addFrom(three.getConcededOverTime());
			points.addFrom(three.getPoints());
		}
	}

	@Override
	public IStanding copy() {
		// Built with a non-default scoredOverTime, then every counter of this instance is added
		// into the new object's own final fields, so the copy shares no ScoreGame or ScoreSet with
		// this one.
		IceHockeyStanding obj = new IceHockeyStanding(false);
		obj.loss.addFrom(loss);
		obj.won.addFrom(won);
		obj.lossOvertime.addFrom(lossOvertime);
		obj.wonOvertime.addFrom(wonOvertime);
		obj.scored.addSet(scored);
		obj.conceded.addSet(conceded);
		obj.scoredOverTime.addFrom(scoredOverTime);
		obj.concededOverTime.addFrom(concededOverTime);
		obj.points.addFrom(points);
		return obj;
	}
	
}
