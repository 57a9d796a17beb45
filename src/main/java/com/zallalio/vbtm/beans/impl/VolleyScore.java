/*
 * Holds one volleyball match result as a per-set score list plus an optional golden set, and turns
 * it into standings, a points outcome and a filled display template. getStanding and
 * getLoserStanding give the away side's standing, getWinnerStanding and getTieStanding the home
 * side's. All of them judge the match by sets won and use the golden set only when sets are level.
 * updateStandings and applyResult rebuild the set list from two standings through combineSets. A
 * null set list means not played, and reset returns to that state.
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
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.TournamentType;

public class VolleyScore implements IScore {
   private static final long serialVersionUID = 1L;
   private boolean awayForfeited;
   private boolean homeForfeited;
   /**
    * One ScoreGame per set slot. It is null until a result is applied, and isDecided only tests it
    * for null.
    */
   private ScoreSet score;
   /**
    * May be null, or present but flagged default; hasGoldenSet treats both as no golden set.
    */
   private ScoreGame scoreGoldenSet;

   @Override
   public Object clone() {
      return this.copy();
   }

   /**
    * Gives the slot count for set lists: 3 when breaking is a volley tie-breaking whose
    * getRuleCount is 1, otherwise 5, including for null. The cast is only reached after the type
    * check, so other tie-breakings fall to 5. VolleyStanding sizes its lists with the same value.
    */
   public static int getSetsToWin(ITieBreaking breaking) {
      return breaking != null && breaking.getTournamentType() == TournamentType.VOLLEY && ((VolleyTieBreaking)breaking).getRuleCount() == 1?3:5;
   }

   /**
    * Stores the argument in awayForfeited and changes nothing else.
    */
   @Override
   public void setCompleted(boolean awayForfeited) {
      this.awayForfeited = awayForfeited;
   }

   @Override
   public void setAccepted(boolean homeForfeited) {
      this.homeForfeited = homeForfeited;
   }

   /**
    * Returns the live list, not a copy, or null when the match is not played.
    */
   public ScoreSet getScore() {
      return this.score;
   }

   public ScoreGame getScoreGoldenSet() {
      return this.scoreGoldenSet;
   }

   public void setScoreGoldenSet(ScoreGame scoreGoldenSet) {
      this.scoreGoldenSet = scoreGoldenSet;
   }

   /**
    * Fills ${txtA<i>}/${txtH<i>} with away and home points and ${invA<i>}/${invH<i>} with a marker
    * string, with index 5 kept for the golden set. The first pass that replaces a placeholder
    * settles it, because String.replace swaps every occurrence and later passes then find nothing.
    * context is not read.
    */
   @Override
   public String describe(Context context, ITieBreaking breaking, String template) {
      int setCount = getSetsToWin(breaking);
      String result = template;
      if(this.isDecided()) {
         // resize is called on the stored list itself, so describing a match can also change its
         // slot count.
         this.score.resize(setCount, true);

         ScoreGame game;
         for(int i = 0; i < setCount; ++i) {
            game = this.score.getGame(i);
            // Default slots are skipped here and later show as unplayed. The side ahead in a set
            // gets bg-green and the other gets an empty string.
            if(game != null && !game.isUseDefault()) {
               result = result.replace("${txtA" + i + "}", game.getAwayValue() + "").replace("${txtH" + i + "}", game.getHomeValue() + "").replace("${invA" + i + "}", game.isAwayAhead()?"bg-green":"").replace("${invH" + i + "}", game.isHomeAhead()?"bg-green":"");
            }
         }
      }

      int i;
      for(i = 0; i < setCount; ++i) {
         result = result.replace("${txtA" + i + "}", "-").replace("${txtH" + i + "}", "-").replace("${invA" + i + "}", "").replace("${invH" + i + "}", "");
      }

      if(this.hasGoldenSet() && (this.scoreGoldenSet.getHomeValue() > 0 || this.scoreGoldenSet.getAwayValue() > 0)) {
         result = result.replace("${txtA5}", this.scoreGoldenSet.getAwayValue() + "").replace("${txtH5}", this.scoreGoldenSet.getHomeValue() + "").replace("${invA5}", this.scoreGoldenSet.isAwayAhead()?"bg-gold":"").replace("${invH5}", this.scoreGoldenSet.isHomeAhead()?"bg-gold":"");
      }

      // Whatever is still open up to index 5 gets "none" rather than an empty string, which marks
      // slots outside the format. Example: with 3 slots, indices 3 and 4 end here, and so does 5
      // when no golden set was written.
      for(i = 0; i <= 5; ++i) {
         result = result.replace("${txtA" + i + "}", "-").replace("${txtH" + i + "}", "-").replace("${invA" + i + "}", "none").replace("${invH" + i + "}", "none");
      }

      return result;
   }

   /**
    * Builds the away side's standing. An away win by a margin of two or more sets (3-0, 3-1) gives
    * one won and 3 points, a 3-2 win gives 2 points, a 2-3 loss gives 1 point, and a wider loss
    * gives 0 points and one loss. An undecided match adds nothing.
    */
   @Override
   public IStanding getStanding(ITieBreaking breaking) {
      VolleyStanding standing = new VolleyStanding(breaking);
      if(this.isDecided()) {
         // Matches the slot count to the tie-breaking before tallying, so the per-slot loop writes
         // the same indices the standing's lists were sized for.
         this.score.resize(getSetsToWin(breaking), true);
         ScoreGame wins = this.score.tallyWins();
         if(wins.isHomeAhead()) {
            standing.getLoss().incrementAway();
            if(wins.getHomeValue() - wins.getAwayValue() > 1) {
               standing.getPoints().addAway(0);
            } else {
               standing.getPoints().addAway(1);
            }
         } else if(wins.isAwayAhead()) {
            standing.getWon().incrementAway();
            if(wins.getAwayValue() - wins.getHomeValue() > 1) {
               standing.getPoints().addAway(3);
            } else {
               standing.getPoints().addAway(2);
            }
         } else if(this.hasGoldenSet()) {
            if(this.scoreGoldenSet.isHomeAhead()) {
               standing.getLoss().incrementAway();
               if(this.scoreGoldenSet.getHomeValue() - this.scoreGoldenSet.getAwayValue() > 1) {
                  standing.getPoints().addAway(0);
               } else {
                  standing.getPoints().addAway(1);
               }
            } else if(this.scoreGoldenSet.isAwayAhead()) {
               standing.getWon().incrementAway();
               if(this.scoreGoldenSet.getAwayValue() - this.scoreGoldenSet.getHomeValue() > 1) {
                  standing.getPoints().addAway(3);
               } else {
                  standing.getPoints().addAway(2);
               }
            }
         }

         standing.getWonSets().addAway(wins.getAwayValue());
         standing.getLossSets().addAway(wins.getHomeValue());
         int gameCount = this.score.getGameCount();

         // Every slot gets fresh games holding only the away values, so a default slot still takes
         // its index, as an empty game.
         for(int i = 0; i < gameCount; ++i) {
            ScoreGame game = this.score.getGame(i);
            ScoreGame scoredGame = new ScoreGame();
            ScoreGame concededGame = new ScoreGame();
            if(!game.isUseDefault()) {
               scoredGame.addAway(game.getAwayValue());
               concededGame.addAway(game.getHomeValue());
            }

            standing.getScored().setGame(i, scoredGame);
            standing.getConceded().setGame(i, concededGame);
         }

         if(this.hasGoldenSet()) {
            standing.getScoredGoldenSet().addAway(this.scoreGoldenSet.getAwayValue());
            standing.getConcededGoldenSet().addAway(this.scoreGoldenSet.getHomeValue());
         }
      }

      return standing;
   }

   /**
    * Mirror of getStanding for the home side. Example: a 3-1 home win adds one home won and 3 home
    * points.
    */
   @Override
   public IStanding getWinnerStanding(ITieBreaking breaking) {
      VolleyStanding standing = new VolleyStanding(breaking);
      if(this.isDecided()) {
         this.score.resize(getSetsToWin(breaking), true);
         ScoreGame wins = this.score.tallyWins();
         if(wins.isHomeAhead()) {
            standing.getWon().incrementHome();
            if(wins.getHomeValue() - wins.getAwayValue() > 1) {
               standing.getPoints().addHome(3);
            } else {
               standing.getPoints().addHome(2);
            }
         } else if(wins.isAwayAhead()) {
            standing.getLoss().incrementHome();
            if(wins.getAwayValue() - wins.getHomeValue() > 1) {
               standing.getPoints().addHome(0);
            } else {
               standing.getPoints().addHome(1);
            }
         } else if(this.hasGoldenSet()) {
            if(this.scoreGoldenSet.isHomeAhead()) {
               standing.getWon().incrementHome();
               if(this.scoreGoldenSet.getHomeValue() - this.scoreGoldenSet.getAwayValue() > 1) {
                  standing.getPoints().addHome(3);
               } else {
                  standing.getPoints().addHome(2);
               }
            } else if(this.scoreGoldenSet.isAwayAhead()) {
               standing.getLoss().incrementHome();
               if(this.scoreGoldenSet.getAwayValue() - this.scoreGoldenSet.getHomeValue() > 1) {
                  standing.getPoints().addHome(0);
               } else {
                  standing.getPoints().addHome(1);
               }
            }
         }

         standing.getWonSets().addHome(wins.getHomeValue());
         standing.getLossSets().addHome(wins.getAwayValue());
         int gameCount = this.score.getGameCount();

         for(int i = 0; i < gameCount; ++i) {
            ScoreGame game = this.score.getGame(i);
            ScoreGame scoredGame = new ScoreGame();
            ScoreGame concededGame = new ScoreGame();
            if(!game.isUseDefault()) {
               scoredGame.addHome(game.getHomeValue());
               concededGame.addHome(game.getAwayValue());
            }

            standing.getScored().setGame(i, scoredGame);
            standing.getConceded().setGame(i, concededGame);
         }

         if(this.hasGoldenSet()) {
            standing.getScoredGoldenSet().addHome(this.scoreGoldenSet.getHomeValue());
            standing.getConcededGoldenSet().addHome(this.scoreGoldenSet.getAwayValue());
         }
      }

      return standing;
   }

   /**
    * Always the away-side view, whatever the result.
    */
   @Override
   public IStanding getLoserStanding(ITieBreaking breaking) {
      return this.getStanding(breaking);
   }

   /**
    * Always the home-side view, through getWinnerStanding.
    */
   @Override
   public IStanding getTieStanding(ITieBreaking breaking) {
      return this.getWinnerStanding(breaking);
   }

   // -1 when not played, 1 when the home side leads, 2 when the away side leads, 0 otherwise
   @Override
   public int getPoints() {
      // Like the standings, this compares sets won. The golden set only breaks a sets tie.
      int outcome = 1;
      // No resize is done here, so the tally covers whatever slots the score holds now.
      if(this.isDecided()) {
         if(!this.score.tallyWins().isHomeAhead()) {
            if(this.score.tallyWins().isAwayAhead()) {
               outcome = 2;
            } else {
               if(this.hasGoldenSet()) {
                  if(this.scoreGoldenSet.isHomeAhead()) {
                     // Example: sets 2-2 and golden set 15-12 to home returns 1 at once.
                     return outcome;
                  }

                  if(this.scoreGoldenSet.isAwayAhead()) {
                     return 2;
                  }
               }

               // Sets level and the golden set absent or level.
               outcome = 0;
            }
         }
      } else {
         outcome = -1;
      }

      return outcome;
   }

   @Override
   public boolean isDecided() {
      return this.score != null?true:false;
   }

   public boolean hasGoldenSet() {
      // Needs a played match and a golden game that is non-null and not default.
      return this.isDecided() && this.scoreGoldenSet != null && !this.scoreGoldenSet.isUseDefault()?true:false;
   }

   /**
    * Rebuilds the set list from two standings of this type and does nothing for other types. The
    * golden set takes both standings' golden totals only when neither is default. Otherwise it
    * becomes new ScoreGame(true), the same game combineSets puts in a skipped slot.
    */
   @Override
   public void updateStandings(IStanding first, IStanding second) {
      if(first.getTournamentType() == this.getTournamentType() && second.getTournamentType() == this.getTournamentType()) {
         VolleyStanding firstStanding = (VolleyStanding)first;
         VolleyStanding secondStanding = (VolleyStanding)second;
         this.score = combineSets(firstStanding.getScored(), secondStanding.getScored());
         if(!secondStanding.getScoredGoldenSet().isUseDefault() && !firstStanding.getScoredGoldenSet().isUseDefault()) {
            this.scoreGoldenSet = new ScoreGame(secondStanding.getScoredGoldenSet().getTotal(), firstStanding.getScoredGoldenSet().getTotal());
         } else {
            this.scoreGoldenSet = new ScoreGame(true);
         }
      }

   }

   /**
    * Afterwards isDecided is false and getPoints returns -1.
    */
   @Override
   public void reset() {
      this.awayForfeited = false;
      this.homeForfeited = false;
      this.score = null;
      this.scoreGoldenSet = null;
   }

   /**
    * Rebuilds this score from the two results' standings and clears its golden set. In non-group
    * stages it then sets or removes the golden set on the paired match. The condition groups as
    * (rule 1 selected and equal match wins) or (rule 0 selected and all four set counts equal).
    */
   @Override
   public void applyResult(Match match, Result result, Result otherResult) {
      Stage stage = match.getRound().getGroup().getStage();
      VolleyStanding otherStanding = (VolleyStanding)otherResult.getStanding();
      VolleyStanding standing = (VolleyStanding)result.getStanding();
      // otherResult's list goes first, so its totals become the first constructor argument of each
      // combined set.
      this.score = combineSets(otherStanding.getScored(), standing.getScored());
      // Cleared before the paired score is written, so if that score is this same object, the
      // value written below is the one that stays.
      this.scoreGoldenSet = null;
      VolleyScore otherScore;
      if(stage.getType() != StageType.GROUP) {
         Match otherMatch = match.findOtherMatch();
         otherScore = (VolleyScore)otherMatch.getScore();
         Result[] results = otherMatch.computeResults(result, otherResult, match == otherMatch);
         VolleyStanding firstStanding;
         VolleyStanding secondStanding;
         // When the paired match is this match, the two results are read in swapped order.
         if(otherMatch.equals(match)) {
            firstStanding = (VolleyStanding)results[1].getStanding();
            secondStanding = (VolleyStanding)results[0].getStanding();
         } else {
            firstStanding = (VolleyStanding)results[0].getStanding();
            secondStanding = (VolleyStanding)results[1].getStanding();
         }

         if(stage.getTieBreaking().getSelectedRules().contains(Integer.valueOf(1)) && firstStanding.getWon().getTotal() == secondStanding.getWon().getTotal() || stage.getTieBreaking().getSelectedRules().contains(Integer.valueOf(0)) && firstStanding.getWonSets().getHomeValue() == secondStanding.getWonSets().getHomeValue() && firstStanding.getWonSets().getAwayValue() == secondStanding.getWonSets().getAwayValue() && firstStanding.getLossSets().getHomeValue() == secondStanding.getLossSets().getHomeValue() && firstStanding.getLossSets().getAwayValue() == secondStanding.getLossSets().getAwayValue()) {
            if(!secondStanding.getScoredGoldenSet().isUseDefault() && !firstStanding.getScoredGoldenSet().isUseDefault()) {
               otherScore.setScoreGoldenSet(new ScoreGame(secondStanding.getScoredGoldenSet().getTotal(), firstStanding.getScoredGoldenSet().getTotal()));
            } else {
               otherScore.setScoreGoldenSet(new ScoreGame(true));
            }
         } else {
            otherScore.setScoreGoldenSet((ScoreGame)null);
         }
      }

   }

   @Override
   public TournamentType getTournamentType() {
      return TournamentType.VOLLEY;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   /**
    * Both flags are copied, and the list and golden set go through their own copy methods. Nulls
    * stay null, so an unplayed score copies as unplayed.
    */
   @Override
   public IScore copy() {
      VolleyScore copy = new VolleyScore();
      copy.awayForfeited = this.awayForfeited;
      copy.homeForfeited = this.homeForfeited;
      if(this.score != null) {
         copy.score = this.score.copy();
      }

      if(this.scoreGoldenSet != null) {
         copy.scoreGoldenSet = this.scoreGoldenSet.copy();
      }

      return copy;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.isDecided()) {
         builder.append(this.score.tallyWins());
         if(this.hasGoldenSet()) {
            builder.append(", GOLDEN SET" + this.scoreGoldenSet);
         }
      } else {
         builder.append("[NOT PLAYED YET]");
      }

      return builder.toString();
   }

   // Combines both sides' sets and blanks out the sets that are no longer needed once the match is decided
   public static ScoreSet combineSets(ScoreSet first, ScoreSet second) {
      // The slot count comes from first alone, so second needs at least as many slots.
      int count = first.getGameCount();
      // Sets needed to win: 5 slots give 3 and 3 slots give 2.
      int majority = count / 2 + 1;
      boolean[] keep = new boolean[count];

      // The first majority slots start as kept and survive even if the scan stops early. Later
      // slots are kept only when the scan marks them.
      for(int i = 0; i < majority; ++i) {
         keep[i] = true;
      }

      ScoreSet combined = new ScoreSet(count);
      boolean stopped = false;

      for(int i = 0; i < count; ++i) {
         ScoreGame firstGame = first.getGame(i);
         ScoreGame secondGame = second.getGame(i);
         if(secondGame.isUseDefault() || firstGame.isUseDefault()) {
            combined.setGame(i, new ScoreGame(true));
         } else {
            combined.setGame(i, new ScoreGame(secondGame.getTotal(), firstGame.getTotal()));
         }

         if(!stopped) {
            ScoreGame wins = combined.tallyWins();
            int home = wins.getHomeValue();
            int away = wins.getAwayValue();
            int difference = Math.abs(home - away);
            // Stops once the tally falls behind the index, meaning some slot so far had no winner,
            // or once the lead equals the majority, as at 3-0 in five slots.
            if(home + away <= i || difference == majority) {
               stopped = true;
            } else {
               keep[i] = home != majority || away != majority;
               if(i + 1 < count) {
                  // The next slot stays only while neither side has the majority. Example with
                  // five slots won home, home, away, home: at index 3 the tally is 3-1, so keep[4]
                  // is false. If slot 4 is default, index 4 then stops the scan and slot 4 is
                  // blanked.
                  keep[i + 1] = home != majority && away != majority;
               }
            }
         }
      }

      // Unkept slots are replaced with default games rather than removed, so the result always has
      // count slots.
      for(int i = 0; i < count; ++i) {
         if(!keep[i]) {
            combined.setGame(i, new ScoreGame(true));
         }
      }

      return combined;
   }
}
