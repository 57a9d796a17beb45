/*
 * Holds one soccer match result as three home/away ScoreGame pairs: regular time, extra time and
 * penalty kicks. A pair that is null or marked "use default" counts as not entered. isDecided
 * gates the rest: extra time and penalties count only once the regular score is decided. The four
 * standing builders turn the result into a fresh SoccerStanding for one side, in either the away
 * or the home slots, awarding 3, 1 or 0 points. updateStandings and applyResult go the other way
 * and rebuild the score fields from standing totals; in non-group stages applyResult also decides,
 * from the stage's tie-breaking rules, whether the paired match keeps its extra-time and penalty
 * scores.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.IScore;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.TournamentType;

public class SoccerScore implements IScore {

  private static final long             serialVersionUID = 1L;

  /**
   * Set by setCompleted, carried over by copy and cleared by reset.
   */
  private boolean                       awayForfeited;
  /**
   * Set by setAccepted, carried over by copy and cleared by reset.
   */
  private boolean                       homeForfeited;

  /**
   * Regular-time score; while this is null or default the match is treated as not played, and the
   * other two phases are ignored.
   */
  private ScoreGame                     score;
  /**
   * Goals scored in extra time only; describe adds them to the regular score to show a running
   * total.
   */
  private ScoreGame                     scoreExtraTime;
  /**
   * Penalty shoot-out goals, kept apart from open-play goals.
   */
  private ScoreGame                     scorePenaltyKicks;

  @Override
  public Object clone() {
    // Returns a deep copy made by copy(), so the ScoreGame fields are not shared with the clone.
    return copy();
  }

  @Override
  public void setCompleted(boolean completed) {
    // The flag is written to awayForfeited.
    awayForfeited = completed;
  }

  @Override
  public void setAccepted(boolean accepted) {
    // The flag is written to homeForfeited.
    homeForfeited = accepted;
  }

  public ScoreGame getScore() {
    return score;
  }

  public ScoreGame getScoreExtraTime() {
    return scoreExtraTime;
  }

  public void setScoreExtraTime(ScoreGame scoreExtraTime) {
    this.scoreExtraTime = scoreExtraTime;
  }

  public ScoreGame getScorePenaltyKicks() {
    return scorePenaltyKicks;
  }

  public void setScorePenaltyKicks(ScoreGame scorePenaltyKicks) {
    this.scorePenaltyKicks = scorePenaltyKicks;
  }

  /**
   * Builds an HTML-style fragment, with lines joined by <br>, and puts it in place of the
   * ${result} placeholder in the given description.
   */
  @Override
  public String describe(Context context, ITieBreaking tieBreaking, String description) {
    StringBuilder result = new StringBuilder();
    if (isDecided()) {
      result.append(context.getString(R.string.match_result, score.getHomeValue(), score.getAwayValue()));
    } else {
      // An undecided match still renders the match_result template, with empty values, so the
      // layout keeps its shape.
      result.append(context.getString(R.string.match_result, "", ""));
    }
    // The extra-time line appears only if either side scored in extra time, and it shows
    // cumulative goals: regular 1-1 plus extra time 1-0 is shown as 2-1.
    if (hasExtraTime() && (scoreExtraTime.getHomeValue() > 0 || scoreExtraTime.getAwayValue() > 0)) {
      result.append("<br>").append(context.getString(R.string.match_result_after, (score.getHomeValue() + scoreExtraTime.getHomeValue()),
          (score.getAwayValue() + scoreExtraTime.getAwayValue()), context.getString(R.string.extra_time)));
    }
    // Penalty goals are shown on their own and are not added to open-play goals.
    if (hasPenaltyKicks() && (scorePenaltyKicks.getHomeValue() > 0 || scorePenaltyKicks.getAwayValue() > 0)) {
      result.append("<br>").append(context.getString(R.string.match_result_after, scorePenaltyKicks.getHomeValue(),
          scorePenaltyKicks.getAwayValue(), context.getString(R.string.penalty_kicks)));
    }
    // Only the literal ${result} token is replaced; a description without it comes back unchanged.
    return description.replace("${result}", result.toString());
  }

  @Override
  public IStanding getStanding(ITieBreaking tieBreaking) {
    SoccerStanding result = new SoccerStanding();
    if (isDecided()) {
      if (score.isHomeAhead()) {
        // Home ahead means the side recorded in the away slots lost.
        result.getLoss().incrementAway();
        result.getPoints().addAway(0);
      } else if (score.isAwayAhead()) {
        result.getWon().incrementAway();
        result.getPoints().addAway(3);
      } else {
        result.getDrew().incrementAway();
        result.getPoints().addAway(1);
      }
      // Goals are seen from the away side: a 2-1 home win gives scored 1 and conceded 2.
      result.getScored().addAway(score.getAwayValue());
      result.getConceded().addAway(score.getHomeValue());

      if (hasExtraTime()) {
        result.getScoredExtraTime().addAway(scoreExtraTime.getAwayValue());
        result.getConcededExtraTime().addAway(scoreExtraTime.getHomeValue());
      }
      if (hasPenaltyKicks()) {
        result.getScoredPenaltyKicks().addAway(scorePenaltyKicks.getAwayValue());
        result.getConcededPenaltyKicks().addAway(scorePenaltyKicks.getHomeValue());
      }
    }
    return result;
  }

  @Override
  public IStanding getWinnerStanding(ITieBreaking tieBreaking) {
    SoccerStanding result = new SoccerStanding();
    if (isDecided()) {
      if (score.isHomeAhead()) {
        result.getWon().incrementHome();
        result.getPoints().addHome(3);
      } else if (score.isAwayAhead()) {
        result.getLoss().incrementHome();
        result.getPoints().addHome(0);
      } else {
        result.getDrew().incrementHome();
        result.getPoints().addHome(1);
      }
      result.getScored().addHome(score.getHomeValue());
      result.getConceded().addHome(score.getAwayValue());

      if (hasExtraTime()) {
        result.getScoredExtraTime().addHome(scoreExtraTime.getHomeValue());
        result.getConcededExtraTime().addHome(scoreExtraTime.getAwayValue());
      }
      if (hasPenaltyKicks()) {
        result.getScoredPenaltyKicks().addHome(scorePenaltyKicks.getHomeValue());
        result.getConcededPenaltyKicks().addHome(scorePenaltyKicks.getAwayValue());
      }
    }
    return result;
  }

  @Override
  public IStanding getLoserStanding(ITieBreaking tieBreaking) {
    SoccerStanding result = new SoccerStanding();
    if (isDecided()) {
      if (score.isHomeAhead()) {
        result.getLoss().incrementAway();
        result.getPoints().addAway(0);
      } else if (score.isAwayAhead()) {
        result.getWon().incrementAway();
        result.getPoints().addAway(3);
      } else {
        if (hasExtraTime()) {
          if (scoreExtraTime.isHomeAhead()) {
            result.getLoss().incrementAway();
            result.getPoints().addAway(0);
          } else if (scoreExtraTime.isAwayAhead()) {
            result.getWon().incrementAway();
            result.getPoints().addAway(3);
          } else {
            if (hasPenaltyKicks()) {
              if (scorePenaltyKicks.isHomeAhead()) {
                result.getLoss().incrementAway();
                result.getPoints().addAway(0);
              } else if (scorePenaltyKicks.isAwayAhead()) {
                result.getWon().incrementAway();
                result.getPoints().addAway(3);
              } else {
                result.getDrew().incrementAway();
                result.getPoints().addAway(1);
              }
            } else {
              result.getDrew().incrementAway();
              result.getPoints().addAway(1);
            }
          }
        } else {
          result.getDrew().incrementAway();
          result.getPoints().addAway(1);
        }
      }
      // Unlike getStanding, extra-time and penalty goals are folded into scored and conceded.
      // Example: 1-1, then extra time 1-0 gives away scored 1 and conceded 2.
      result.getScored().addAway(score.getAwayValue());
      result.getConceded().addAway(score.getHomeValue());
      if (hasExtraTime()) {
        result.getScored().addAway(scoreExtraTime.getAwayValue());
        result.getConceded().addAway(scoreExtraTime.getHomeValue());
      }
      if (hasPenaltyKicks()) {
        result.getScored().addAway(scorePenaltyKicks.getAwayValue());
        result.getConceded().addAway(scorePenaltyKicks.getHomeValue());
      }
    }
    return result;
  }

  @Override
  public IStanding getTieStanding(ITieBreaking tieBreaking) {
    SoccerStanding result = new SoccerStanding();
    if (isDecided()) {
      if (score.isHomeAhead()) {
        result.getWon().incrementHome();
        result.getPoints().addHome(3);
      } else if (score.isAwayAhead()) {
        result.getLoss().incrementHome();
        result.getPoints().addHome(0);
      } else {
        if (hasExtraTime()) {
          if (scoreExtraTime.isHomeAhead()) {
            result.getWon().incrementHome();
            result.getPoints().addHome(3);
          } else if (scoreExtraTime.isAwayAhead()) {
            result.getLoss().incrementHome();
            result.getPoints().addHome(0);
          } else {
            if (hasPenaltyKicks()) {
              if (scorePenaltyKicks.isHomeAhead()) {
                result.getWon().incrementHome();
                result.getPoints().addHome(3);
              } else if (scorePenaltyKicks.isAwayAhead()) {
                result.getLoss().incrementHome();
                result.getPoints().addHome(0);
              } else {
                result.getDrew().incrementHome();
                result.getPoints().addHome(1);
              }
            } else {
              result.getDrew().incrementHome();
              result.getPoints().addHome(1);
            }
          }
        } else {
          result.getDrew().incrementHome();
          result.getPoints().addHome(1);
        }
      }
      result.getScored().addHome(score.getHomeValue());
      result.getConceded().addHome(score.getAwayValue());
      if (hasExtraTime()) {
        result.getScored().addHome(scoreExtraTime.getHomeValue());
        result.getConceded().addHome(scoreExtraTime.getAwayValue());
      }
      if (hasPenaltyKicks()) {
        result.getScored().addHome(scorePenaltyKicks.getHomeValue());
        result.getConceded().addHome(scorePenaltyKicks.getAwayValue());
      }
    }
    return result;
  }

  @Override
  public int getPoints() {
    if (isDecided()) {
      if (score.isHomeAhead()) {
        return 1;
      } else if (score.isAwayAhead()) {
        return 2;
      } else {
        if (hasExtraTime()) {
          if (scoreExtraTime.isHomeAhead()) {
            return 1;
          } else if (scoreExtraTime.isAwayAhead()) {
            return 2;
          } else {
            if (hasPenaltyKicks()) {
              if (scorePenaltyKicks.isHomeAhead()) {
                return 1;
              } else if (scorePenaltyKicks.isAwayAhead()) {
                return 2;
              } else {
                return 0;
              }
            } else {
              return 0;
            }
          }
        } else {
          return 0;
        }
      }
    }
    return -1;
  }

  @Override
  public boolean isDecided() {
    return score != null && !score.isUseDefault();
  }

  public boolean hasExtraTime() {
    // Also requires a decided regular score, so extra time entered without a regular result is
    // ignored everywhere.
    return isDecided() && scoreExtraTime != null && !scoreExtraTime.isUseDefault();
  }

  public boolean hasPenaltyKicks() {
    return isDecided() && scorePenaltyKicks != null && !scorePenaltyKicks.isUseDefault();
  }

  @Override
  public void reset() {
    // Nulling the three scores makes isDecided, hasExtraTime and hasPenaltyKicks all false.
    awayForfeited = false;
    homeForfeited = false;
    score = null;
    scoreExtraTime = null;
    scorePenaltyKicks = null;
  }

  @Override
  public void updateStandings(IStanding away, IStanding home) {
    if (away.getTournamentType() == getTournamentType() && home.getTournamentType() == getTournamentType()) {
      SoccerStanding awayStanding = (SoccerStanding) away;
      SoccerStanding homeStanding = (SoccerStanding) home;

      if (awayStanding.getScored().isUseDefault() || homeStanding.getScored().isUseDefault()) {
        score = new ScoreGame(true);
      } else {
        score = new ScoreGame(homeStanding.getScored().getTotal(), awayStanding.getScored().getTotal());
      }

      if (awayStanding.getScoredExtraTime().isUseDefault() || homeStanding.getScoredExtraTime().isUseDefault()) {
        scoreExtraTime = new ScoreGame(true);
      } else {
        scoreExtraTime = new ScoreGame(homeStanding.getScoredExtraTime().getTotal(), awayStanding.getScoredExtraTime().getTotal());
      }

      if (awayStanding.getScoredPenaltyKicks().isUseDefault() || homeStanding.getScoredPenaltyKicks().isUseDefault()) {
        scorePenaltyKicks = new ScoreGame(true);
      } else {
        scorePenaltyKicks = new ScoreGame(homeStanding.getScoredPenaltyKicks().getTotal(), awayStanding.getScoredPenaltyKicks().getTotal());
      }
    }
  }

  @Override
  public void applyResult(Match match, Result awayResult, Result homeResult) {
    Stage stage = match.getRound().getGroup().getStage();
    SoccerStanding homeStanding = (SoccerStanding) homeResult.getStanding();
    SoccerStanding awayStanding = (SoccerStanding) awayResult.getStanding();

    score = new ScoreGame(awayStanding.getScored().getTotal(), homeStanding.getScored().getTotal());
    scoreExtraTime = null;
    scorePenaltyKicks = null;

    if (stage.getType() != StageType.GROUP) {
      Match otherMatch = match.findOtherMatch();
      SoccerScore otherScore = (SoccerScore) otherMatch.getScore();

      Result[] results = otherMatch.computeResults(awayResult, homeResult, match == otherMatch);
      SoccerStanding otherAwayStanding;
      SoccerStanding otherHomeStanding;
      // When findOtherMatch returns this same match, the two entries of the results array are read
      // in swapped order.
      if (otherMatch.equals(match)) {
        otherAwayStanding = (SoccerStanding) results[1].getStanding();
        otherHomeStanding = (SoccerStanding) results[0].getStanding();
      } else {
        otherAwayStanding = (SoccerStanding) results[0].getStanding();
        otherHomeStanding = (SoccerStanding) results[1].getStanding();
      }

      // rules: 0 = away goals, 1 = extra time, 2 = extra time with away goals, 3 = penalty kicks
      if (otherAwayStanding.getScored().getTotal() == otherHomeStanding.getScored().getTotal()) {
        // Extra time is kept if rule 1 or 2 is selected and away goals do not already decide the
        // tie. Example: aggregate 2-2 with rules {0,1}: away goals 1 and 1 keeps extra time, away
        // goals 1 and 0 clears it.
        if ((stage.getTieBreaking().getSelectedRules().contains(1) || stage.getTieBreaking().getSelectedRules()
            .contains(2))
            && (!stage.getTieBreaking().getSelectedRules().contains(0) || otherAwayStanding.getScored().getAwayValue() == otherHomeStanding
                .getScored().getAwayValue())) {
          otherScore.setScoreExtraTime(new ScoreGame(otherHomeStanding.getScoredExtraTime().getTotal(), otherAwayStanding.getScoredExtraTime().getTotal()));
        } else {
          otherScore.setScoreExtraTime(null);
        }
        // Penalties are kept if rule 3 is selected, away goals do not decide, and no extra-time
        // rule decides either. Under rule 1 extra-time totals must be equal; under rule 2 both the
        // extra-time totals and the extra-time away goals must be equal.
        if (stage.getTieBreaking().getSelectedRules().contains(3)
            && (!stage.getTieBreaking().getSelectedRules().contains(0) || otherAwayStanding.getScored().getAwayValue() == otherHomeStanding
                .getScored().getAwayValue())
            && ((!stage.getTieBreaking().getSelectedRules().contains(1) && !stage.getTieBreaking().getSelectedRules()
                .contains(2))
                || ((!stage.getTieBreaking().getSelectedRules().contains(1) || otherAwayStanding.getScoredExtraTime().getTotal() == otherHomeStanding
                    .getScoredExtraTime().getTotal())
                && (!stage.getTieBreaking().getSelectedRules().contains(2) || otherAwayStanding.getScoredExtraTime().getTotal() == otherHomeStanding
                    .getScoredExtraTime().getTotal() && otherAwayStanding.getScoredExtraTime().getAwayValue() == otherHomeStanding.getScoredExtraTime().getAwayValue())))) {
          otherScore.setScorePenaltyKicks(new ScoreGame(otherHomeStanding.getScoredPenaltyKicks().getTotal(), otherAwayStanding.getScoredPenaltyKicks().getTotal()));
        } else {
          otherScore.setScorePenaltyKicks(null);
        }
      } else {
        otherScore.setScoreExtraTime(null);
        otherScore.setScorePenaltyKicks(null);
      }
    }
  }

  @Override
  public TournamentType getTournamentType() {
    // SoccerStanding and updateStandings compare against this value before they cast.
    return TournamentType.SOCCER;
  }

  @Override
  public boolean isReady() {
    // Always false for soccer scores.
    return false;
  }

  @Override
  public IScore copy() {
    SoccerScore result = new SoccerScore();
    result.awayForfeited = awayForfeited;
    result.homeForfeited = homeForfeited;
    if (score != null) {
      result.score = score.copy();
    }
    if (scoreExtraTime != null) {
      result.scoreExtraTime = scoreExtraTime.copy();
    }
    if (scorePenaltyKicks != null) {
      result.scorePenaltyKicks = scorePenaltyKicks.copy();
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    if (isDecided()) {
      result.append(score);
      if (hasExtraTime()) {
        result.append(", AET" + scoreExtraTime);
      }
      if (hasPenaltyKicks()) {
        result.append(", PK" + scorePenaltyKicks);
      }
    } else {
      result.append("[NOT PLAYED YET]");
    }
    return result.toString();
  }

}
