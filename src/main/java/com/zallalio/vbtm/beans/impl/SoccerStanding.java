/*
 * Accumulates soccer table statistics for a participant as home/away pairs held in ScoreGame
 * counters: won/drew/loss counts, points, and goals split into regular time, extra time and
 * penalties. SoccerScore fills a fresh instance for each match, and merge sums such instances into
 * a running standing. formatValue turns the counters into display text through ${...}
 * placeholders. createTable builds a three-column summary showing how a level tie was settled.
 * attachScore and detachScore copy a match's scores into the away or home side of the scored
 * counters.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.IScore;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.beans.ScoreTable;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.TournamentType;

import java.util.List;

public class SoccerStanding implements IStanding {

  private static final long serialVersionUID = 1L;

  /**
   * The counters are final, so reset and copy change their values in place and never replace the
   * objects.
   */
  private final ScoreGame   drew             = new ScoreGame();
  private final ScoreGame   loss             = new ScoreGame();
  private final ScoreGame   won              = new ScoreGame();
  private final ScoreGame   scored           = new ScoreGame();
  private final ScoreGame   conceded         = new ScoreGame();
  private final ScoreGame   scoredExtraTime  = new ScoreGame();
  private final ScoreGame   concededExtraTime = new ScoreGame();
  private final ScoreGame   scoredPenaltyKicks = new ScoreGame();
  private final ScoreGame   concededPenaltyKicks = new ScoreGame();
  private final ScoreGame   points           = new ScoreGame();

  @Override
  public Object clone() {
    return copy();
  }

  public ScoreGame getDrew() {
    return drew;
  }

  public ScoreGame getLoss() {
    return loss;
  }

  public ScoreGame getWon() {
    return won;
  }

  public ScoreGame getScored() {
    return scored;
  }

  public ScoreGame getConceded() {
    return conceded;
  }

  public ScoreGame getScoredExtraTime() {
    return scoredExtraTime;
  }

  public ScoreGame getConcededExtraTime() {
    return concededExtraTime;
  }

  public ScoreGame getScoredPenaltyKicks() {
    return scoredPenaltyKicks;
  }

  public ScoreGame getConcededPenaltyKicks() {
    return concededPenaltyKicks;
  }

  public ScoreGame getPoints() {
    return points;
  }

  /**
   * Away games played is the sum of the away won, drew and loss counts.
   */
  public int getAwayPlayed() {
    return drew.getAwayValue() + loss.getAwayValue() + won.getAwayValue();
  }

  public int getHomePlayed() {
    return drew.getHomeValue() + loss.getHomeValue() + won.getHomeValue();
  }

  @Override
  public int getWins() {
    return getAwayPlayed() + getHomePlayed();
  }

  public int getAwayDifference() {
    return scored.getAwayValue() - conceded.getAwayValue();
  }

  public int getHomeDifference() {
    return scored.getHomeValue() - conceded.getHomeValue();
  }

  /**
   * Goal difference from regular-time goals only; the extra-time and penalty counters are left
   * out.
   */
  public int getTotalDifference() {
    return getAwayDifference() + getHomeDifference();
  }

  @Override
  public String formatValue(String format) {
    return format.replace("${totalPoints}", "" + points.getTotal()).replace("${totalPlayed}", "" + getWins()).replace("${totalWon}", "" + won.getTotal())
                 .replace("${totalDrew}", "" + drew.getTotal()).replace("${totalLoss}", "" + loss.getTotal()).replace("${totalScored}", "" + scored.getTotal())
                 .replace("${totalConceded}", "" + conceded.getTotal()).replace("${totalDifference}", "" + getTotalDifference()).replace("${homePoints}", "" + points.getHomeValue())
                 .replace("${homePlayed}", "" + getHomePlayed()).replace("${homeWon}", "" + won.getHomeValue()).replace("${homeDrew}", "" + drew.getHomeValue())
                 .replace("${homeLoss}", "" + loss.getHomeValue()).replace("${homeScored}", "" + scored.getHomeValue()).replace("${homeConceded}", "" + conceded.getHomeValue())
                 .replace("${homeDifference}", "" + getHomeDifference()).replace("${awayPoints}", "" + points.getAwayValue()).replace("${awayPlayed}", "" + getAwayPlayed())
                 .replace("${awayWon}", "" + won.getAwayValue()).replace("${awayDrew}", "" + drew.getAwayValue()).replace("${awayLoss}", "" + loss.getAwayValue())
                 .replace("${awayScored}", "" + scored.getAwayValue()).replace("${awayConceded}", "" + conceded.getAwayValue())
                 .replace("${awayDifference}", "" + getAwayDifference());
  }

  @Override
  public ScoreTable createTable(Context context, ITieBreaking tieBreaking, Participant otherOpponent, List<Match> tieMatches) {
    ScoreTable table = null;
    if (tieBreaking.getTournamentType() == getTournamentType()) {
      table = new ScoreTable(3);
      table.setNumber(0, scored.getTotal());
      // rules: 0 = away goals, 1 = extra time, 2 = extra time with away goals, 3 = penalty kicks
      if (scored.getTotal() == conceded.getTotal()) {
        if (tieBreaking.getSelectedRules().contains(0) && scored.getAwayValue() != conceded.getHomeValue()) {
          table.setValue(1, context.getString(R.string.away_goals));
        } else if (tieBreaking.getSelectedRules().contains(1) && scoredExtraTime.getTotal() != concededExtraTime.getTotal()) {
          // Once extra time decides, the number shown includes extra-time goals as the aggregate.
          table.setNumber(0, (scored.getTotal() + scoredExtraTime.getTotal()));
          table.setValue(1, context.getString(R.string.extra_time));
        } else if (tieBreaking.getSelectedRules().contains(2) && scoredExtraTime.getTotal() == concededExtraTime.getTotal()
            && scoredExtraTime.getAwayValue() != concededExtraTime.getHomeValue()) {
          table.setNumber(0, (scored.getTotal() + scoredExtraTime.getTotal()));
          table.setValue(1, context.getString(R.string.extra_time));
          table.setValue(2, context.getString(R.string.away_goals));
        } else if (tieBreaking.getSelectedRules().contains(3) && scoredPenaltyKicks.getTotal() != concededPenaltyKicks.getTotal()) {
          // For penalties, column 0 holds goals including extra time and column 1 holds penalty
          // goals, which pushes the label to column 2.
          table.setNumber(0, (scored.getTotal() + scoredExtraTime.getTotal()));
          table.setNumber(1, scoredPenaltyKicks.getTotal());
          table.setValue(2, context.getString(R.string.penalty_kicks));
        }
      }
    }
    return table;
  }

  @Override
  public int getRank() {
    return 515;
  }

  @Override
  public TournamentType getTournamentType() {
    return TournamentType.SOCCER;
  }

  @Override
  public boolean isFinal() {
    return false;
  }

  @Override
  public void attachScore(IScore score) {
    if (score.getTournamentType() == getTournamentType()) {
      SoccerScore scoreImpl = (SoccerScore) score;
      scored.setAwayFrom(scoreImpl.getScore());
      scoredExtraTime.setAwayFrom(scoreImpl.getScoreExtraTime());
      scoredPenaltyKicks.setAwayFrom(scoreImpl.getScorePenaltyKicks());
    }
  }

  @Override
  public void detachScore(IScore score) {
    if (score.getTournamentType() == getTournamentType()) {
      SoccerScore scoreImpl = (SoccerScore) score;
      scored.setHomeFrom(scoreImpl.getScore());
      scoredExtraTime.setHomeFrom(scoreImpl.getScoreExtraTime());
      scoredPenaltyKicks.setHomeFrom(scoreImpl.getScorePenaltyKicks());
    }
  }

  @Override
  public void reset() {
    drew.resetScores();
    loss.resetScores();
    won.resetScores();
    scored.resetScores();
    conceded.resetScores();
    scoredExtraTime.resetScores();
    concededExtraTime.resetScores();
    scoredPenaltyKicks.resetScores();
    concededPenaltyKicks.resetScores();
    points.resetScores();
  }

  @Override
  public void merge(IStanding standing) {
    if (getTournamentType() == standing.getTournamentType()) {
      SoccerStanding set = (SoccerStanding) standing;
      drew.addFrom(set.getDrew());
      loss.addFrom(set.getLoss());
      won.addFrom(set.getWon());
      scored.addFrom(set.getScored());
      conceded.addFrom(set.getConceded());
      scoredExtraTime.addFrom(set.getScoredExtraTime());
      concededExtraTime.addFrom(set.getConcededExtraTime());
      scoredPenaltyKicks.addFrom(set.getScoredPenaltyKicks());
      concededPenaltyKicks.addFrom(set.getConcededPenaltyKicks());
      points.addFrom(set.getPoints());
    }
  }

  @Override
  public IStanding copy() {
    SoccerStanding result = new SoccerStanding();
    result.drew.addFrom(drew);
    result.loss.addFrom(loss);
    result.won.addFrom(won);
    result.scored.addFrom(scored);
    result.conceded.addFrom(conceded);
    result.scoredExtraTime.addFrom(scoredExtraTime);
    result.concededExtraTime.addFrom(concededExtraTime);
    result.scoredPenaltyKicks.addFrom(scoredPenaltyKicks);
    result.concededPenaltyKicks.addFrom(concededPenaltyKicks);
    result.points.addFrom(points);
    return result;
  }

}
