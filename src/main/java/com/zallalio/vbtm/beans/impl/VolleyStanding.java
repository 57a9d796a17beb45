/*
 * Accumulates one team's volleyball record, with every counter split into a home half and an away
 * half: matches won and lost, sets won and lost, per-set points scored and conceded, golden-set
 * points and table points. VolleyScore fills one instance per match, merge sums instances, and the
 * quotient methods and formatValue read the totals back for display. attachScore and detachScore
 * copy a score's per-set values into the away and home halves of the scored list. The counter
 * fields are final and only their contents change, so reset clears them in place.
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
import com.zallalio.vbtm.model.ScoreSet;
import com.zallalio.vbtm.model.TournamentType;

import java.text.DecimalFormat;
import java.util.List;

public class VolleyStanding implements IStanding {
   private static final long serialVersionUID = 1L;
   /**
    * Shared by all instances. It prints at least one integer digit and exactly two decimals with
    * no grouping, so 2.3333 prints as 2.33 with the default locale's separator. An infinite
    * quotient prints as that locale's infinity symbol.
    */
   public static final DecimalFormat decimalFormat = new DecimalFormat();
   private final ScoreGame loss;
   private final ScoreGame won;
   private final ScoreGame lossSets;
   private final ScoreGame wonSets;
   /**
    * Per-set points, sized by VolleyScore.getSetsToWin, one game per slot and index-aligned with
    * conceded.
    */
   private final ScoreSet scored;
   private final ScoreSet conceded;
   private final ScoreGame scoredGoldenSet;
   private final ScoreGame concededGoldenSet;
   /**
    * Table points of 3, 2, 1 or 0 per match, as VolleyScore awards them.
    */
   private final ScoreGame points;

   static {
      decimalFormat.setMinimumIntegerDigits(1);
      decimalFormat.setMinimumFractionDigits(2);
      decimalFormat.setMaximumFractionDigits(2);
      decimalFormat.setGroupingUsed(false);
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   /**
    * A null tie-breaking gives five set slots, and the default flag is set on scored and the
    * golden-set game.
    */
   public VolleyStanding() {
      this((ITieBreaking)null);
   }

   public VolleyStanding(ITieBreaking breaking) {
      this(breaking, true);
   }

   /**
    * useDefault reaches only scored and scoredGoldenSet. conceded and the other counters are built
    * without it.
    */
   public VolleyStanding(ITieBreaking breaking, boolean useDefault) {
      this.loss = new ScoreGame();
      this.won = new ScoreGame();
      this.lossSets = new ScoreGame();
      this.wonSets = new ScoreGame();
      this.scored = new ScoreSet(VolleyScore.getSetsToWin(breaking), useDefault);
      this.conceded = new ScoreSet(VolleyScore.getSetsToWin(breaking));
      this.scoredGoldenSet = new ScoreGame(useDefault);
      this.concededGoldenSet = new ScoreGame();
      this.points = new ScoreGame();
   }

   public ScoreGame getLoss() {
      return this.loss;
   }

   public ScoreGame getWon() {
      return this.won;
   }

   public ScoreGame getLossSets() {
      return this.lossSets;
   }

   public ScoreGame getWonSets() {
      return this.wonSets;
   }

   public ScoreSet getScored() {
      return this.scored;
   }

   public ScoreSet getConceded() {
      return this.conceded;
   }

   public ScoreGame getScoredGoldenSet() {
      return this.scoredGoldenSet;
   }

   public ScoreGame getConcededGoldenSet() {
      return this.concededGoldenSet;
   }

   public ScoreGame getPoints() {
      return this.points;
   }

   /**
    * Away matches played, counted as losses plus wins, since no draw counter exists.
    */
   public int getAwayPlayed() {
      return this.loss.getAwayValue() + this.won.getAwayValue();
   }

   public int getHomePlayed() {
      return this.loss.getHomeValue() + this.won.getHomeValue();
   }

   /**
    * Returns all matches played, not only wins. Example: 2 home wins, 1 home loss and 1 away loss
    * give 4.
    */
   @Override
   public int getWins() {
      return this.getAwayPlayed() + this.getHomePlayed();
   }

   /**
    * Sets won over sets lost, rounded to four decimals. No sets lost gives positive infinity, even
    * with no sets won. Example: 7 won and 3 lost give round(23333.33) / 10000 = 2.3333.
    */
   public double getAwaySetQuotient() {
      int lost = this.lossSets.getAwayValue();
      return lost == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.wonSets.getAwayValue() / (double)lost * 10000.0D) / 10000.0D;
   }

   public double getHomeSetQuotient() {
      int lost = this.lossSets.getHomeValue();
      return lost == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.wonSets.getHomeValue() / (double)lost * 10000.0D) / 10000.0D;
   }

   public double getTotalSetQuotient() {
      int lost = this.lossSets.getTotal();
      return lost == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.wonSets.getTotal() / (double)lost * 10000.0D) / 10000.0D;
   }

   /**
    * Same rounding on the sumGames point totals, with zero conceded giving infinity. Example: 150
    * scored and 120 conceded give 1.25.
    */
   public double getAwayPointsQuotient() {
      int concededPoints = this.conceded.sumGames().getAwayValue();
      return concededPoints == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.scored.sumGames().getAwayValue() / (double)concededPoints * 10000.0D) / 10000.0D;
   }

   public double getHomePointsQuotient() {
      int concededPoints = this.conceded.sumGames().getHomeValue();
      return concededPoints == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.scored.sumGames().getHomeValue() / (double)concededPoints * 10000.0D) / 10000.0D;
   }

   public double getTotalPointsQuotient() {
      int concededPoints = this.conceded.sumGames().getTotal();
      return concededPoints == 0?Double.POSITIVE_INFINITY:(double)Math.round((double)this.scored.sumGames().getTotal() / (double)concededPoints * 10000.0D) / 10000.0D;
   }

   /**
    * Sums the per-set points once and reuses them for every placeholder. Quotients go through
    * decimalFormat. The played placeholders use the won-plus-lost counts, and any placeholder not
    * named here is left as it is.
    */
   @Override
   public String formatValue(String template) {
      ScoreGame scored = this.scored.sumGames();
      ScoreGame con = this.conceded.sumGames();
      return template.replace("${totalPoints}", this.points.getTotal() + "").replace("${totalPlayed}", this.getWins() + "").replace("${totalWon}", this.won.getTotal() + "").replace("${totalLoss}", this.loss.getTotal() + "").replace("${totalWonSets}", this.wonSets.getTotal() + "").replace("${totalLossSets}", this.lossSets.getTotal() + "").replace("${totalScored}", scored.getTotal() + "").replace("${totalConceded}", con.getTotal() + "").replace("${totalSetQuotient}", decimalFormat.format(this.getTotalSetQuotient()) + "").replace("${totalPointsQuotient}", decimalFormat.format(this.getTotalPointsQuotient()) + "").replace("${homePoints}", this.points.getHomeValue() + "").replace("${homePlayed}", this.getHomePlayed() + "").replace("${homeWon}", this.won.getHomeValue() + "").replace("${homeLoss}", this.loss.getHomeValue() + "").replace("${homeWonSets}", this.wonSets.getHomeValue() + "").replace("${homeLossSets}", this.lossSets.getHomeValue() + "").replace("${homeScored}", scored.getHomeValue() + "").replace("${homeConceded}", con.getHomeValue() + "").replace("${homeSetQuotient}", decimalFormat.format(this.getHomeSetQuotient()) + "").replace("${homePointsQuotient}", decimalFormat.format(this.getHomePointsQuotient()) + "").replace("${awayPoints}", this.points.getAwayValue() + "").replace("${awayPlayed}", this.getAwayPlayed() + "").replace("${awayWon}", this.won.getAwayValue() + "").replace("${awayLoss}", this.loss.getAwayValue() + "").replace("${awayWonSets}", this.wonSets.getAwayValue() + "").replace("${awayLossSets}", this.lossSets.getAwayValue() + "").replace("${awayScored}", scored.getAwayValue() + "").replace("${awayConceded}", con.getAwayValue() + "").replace("${awaySetQuotient}", decimalFormat.format(this.getAwaySetQuotient()) + "").replace("${awayPointsQuotient}", decimalFormat.format(this.getAwayPointsQuotient()) + "");
   }

   /**
    * Gives one cell per match, holding the sets the participant won there: the home half when the
    * participant is the home side, otherwise the away half. Returns null when breaking is not
    * volley or the list is empty. When the last match has a golden set, one extra cell is
    * allocated, because a golden-set label is written to the index after its match.
    */
   @Override
   public ScoreTable createTable(Context context, ITieBreaking breaking, Participant participant, List<Match> matches) {
      ScoreTable table = null;
      if(breaking.getTournamentType() == this.getTournamentType()) {
         int size = matches.size();
         if(size > 0) {
            if(((VolleyScore)matches.get(size - 1).getScore()).hasGoldenSet()) {
               table = new ScoreTable(size + 1);
            } else {
               table = new ScoreTable(size);
            }

            for(int i = 0; i < size; ++i) {
               Match match = matches.get(i);
               VolleyScore score = (VolleyScore)match.getScore();
               // An undecided match leaves its number cell unset.
               if(score.isDecided()) {
                  ScoreGame wins = score.getScore().tallyWins();
                  if(participant.equals(match.getHome())) {
                     table.setNumber(i, wins.getHomeValue());
                  } else {
                     table.setNumber(i, wins.getAwayValue());
                  }
               }

               if(score.hasGoldenSet()) {
                  table.setValue(i + 1, context.getString(R.string.golden_set));
               }
            }
         }
      }

      return table;
   }

   @Override
   public int getRank() {
      return 603;
   }

   @Override
   public TournamentType getTournamentType() {
      return TournamentType.VOLLEY;
   }

   @Override
   public boolean isFinal() {
      return false;
   }

   /**
    * Copies each set of a volley score into the away half of the matching scored slot, and the
    * golden set likewise. Other types are ignored. Relies on scored having at least as many slots
    * as the score.
    */
   @Override
   public void attachScore(IScore score) {
      if(score.getTournamentType() == this.getTournamentType()) {
         VolleyScore volleyScore = (VolleyScore)score;
         if(volleyScore.getScore() != null) {
            int gameCount = volleyScore.getScore().getGameCount();

            for(int i = 0; i < gameCount; ++i) {
               ScoreGame game = volleyScore.getScore().getGame(i);
               this.scored.getGame(i).setAwayFrom(game);
            }
         }

         this.scoredGoldenSet.setAwayFrom(volleyScore.getScoreGoldenSet());
      }

   }

   /**
    * Counterpart of attachScore, writing into the home half, so one call of each leaves both
    * halves of each slot filled.
    */
   @Override
   public void detachScore(IScore score) {
      if(score.getTournamentType() == this.getTournamentType()) {
         VolleyScore volleyScore = (VolleyScore)score;
         if(volleyScore.getScore() != null) {
            int gameCount = volleyScore.getScore().getGameCount();

            for(int i = 0; i < gameCount; ++i) {
               ScoreGame game = volleyScore.getScore().getGame(i);
               this.scored.getGame(i).setHomeFrom(game);
            }
         }

         this.scoredGoldenSet.setHomeFrom(volleyScore.getScoreGoldenSet());
      }

   }

   /**
    * Clears every counter in place. The final fields keep their identity, so objects returned by
    * the getters stay in use.
    */
   @Override
   public void reset() {
      this.loss.resetScores();
      this.won.resetScores();
      this.lossSets.resetScores();
      this.wonSets.resetScores();
      this.scored.reset();
      this.conceded.reset();
      this.scoredGoldenSet.resetScores();
      this.concededGoldenSet.resetScores();
      this.points.resetScores();
   }

   /**
    * Adds every counter of another volley standing into this one, the set lists slot by slot
    * through addSet. A standing of another type is ignored.
    */
   @Override
   public void merge(IStanding standing) {
      if(this.getTournamentType() == standing.getTournamentType()) {
         VolleyStanding other = (VolleyStanding)standing;
         this.loss.addFrom(other.getLoss());
         this.won.addFrom(other.getWon());
         this.lossSets.addFrom(other.getLossSets());
         this.wonSets.addFrom(other.getWonSets());
         this.scored.addSet(other.getScored());
         this.conceded.addSet(other.getConceded());
         this.scoredGoldenSet.addFrom(other.getScoredGoldenSet());
         this.concededGoldenSet.addFrom(other.getConcededGoldenSet());
         this.points.addFrom(other.getPoints());
      }

   }

   /**
    * Starts from a fresh five-slot standing without the default flag and adds this one's values
    * into it, so the copy's counter objects are its own.
    */
   @Override
   public IStanding copy() {
      VolleyStanding copy = new VolleyStanding((ITieBreaking)null, false);
      copy.loss.addFrom(this.loss);
      copy.won.addFrom(this.won);
      copy.lossSets.addFrom(this.lossSets);
      copy.wonSets.addFrom(this.wonSets);
      copy.scored.addSet(this.scored);
      copy.conceded.addSet(this.conceded);
      copy.scoredGoldenSet.addFrom(this.scoredGoldenSet);
      copy.concededGoldenSet.addFrom(this.concededGoldenSet);
      copy.points.addFrom(this.points);
      return copy;
   }
}
