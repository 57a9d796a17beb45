/*
 * Represents one pairing of an away and a home participant within a round, with a score created
 * for the tournament type. Equality ignores round and score, so a pairing and its reverse can be
 * found among a round's matches. computeResults replays the round's playable matches in list order
 * into new results, optionally starting with this match scored from given standings.
 */
package com.zallalio.vbtm.model;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.IScore;

import java.io.Serializable;

public class Match implements Serializable {
    private static final long serialVersionUID = 1L;

    private Round round;
    /**
     * Both sides start as BYE, so a match built without participants is never playable.
     */
    private Participant away = Participant.BYE;
    private Participant home = Participant.BYE;
    private IScore score = IScore.EMPTY;

    public Match() {

    }

    /**
     * Requires the round to be linked through group and stage to a tournament, whose type picks
     * the score.
     */
    public Match(Round round) {
        this();
        this.round = round;
        setScoringType(round.getGroup().getStage().getTournament().getType());
    }

    public void setScoringType(TournamentType t) {
        score = BeanFactory.createScore(t);
    }

    public Round getRound() {
        return round;
    }

    public Participant getAway() {
        return away;
    }

    public void setAway(Participant away) {
        this.away = away;
    }

    public Participant getHome() {
        return home;
    }

    public void setHome(Participant home) {
        this.home = home;
    }

    public IScore getScore() {
        return score == null ? IScore.EMPTY : score;
    }

    public boolean isPlayable() {
        return !hasPlaceholder() && getScore().isDecided();
    }

    public boolean hasWaitingParticipant() {
        return away.isWaiting() || home.isWaiting();
    }

    public boolean hasPlaceholder() {
        return away.isDummy() || home.isDummy() || away.isWaiting() || home.isWaiting();
    }

    /**
     * Counts the round's matches with the same pairing in either orientation and records the
     * 1-based position of this very instance among them. With A-B, C-D, B-A, the B-A instance gets
     * position 2 of 2 and is last. An instance absent from the list keeps idx 0, so it counts as
     * last only when no match shares its pairing.
     */
    public boolean isLastMatch() {
        int idx = 0;
        int bnd = 0;
        for (Match match : round.getMatches()) {
            if (equals(match) || isReversedOf(match)) {
                bnd++;
                if (this == match) idx = bnd;
            }
        }

        return bnd == idx;
    }

    /**
     * Returns the last same-pairing match in the round, which is this instance itself when it
     * comes last. It returns null only when nothing matches.
     */
    public Match findOtherMatch() {
        Match match = null;
        for (Match m : round.getMatches()) {
            if (equals(m) || isReversedOf(m)) {
                match = m;
            }
        }
        return match;
    }

    public static Match createMatchWithScore(Match match, Result awayResult, Result homeResult) {
        // The copy stays in the same round; its score is then updated from the home standing first
        // and the away standing second.
        Match copy = match.copy(match.getRound());
        copy.getScore().updateStandings(homeResult.getStanding(), awayResult.getStanding());
        return copy;
    }

    public Match createMatchWithScore(Result awayResult, Result homeResult) {
        return createMatchWithScore(this, awayResult, homeResult);
    }

    public Result[] computeResults(Result awayResult, Result homeResult) {
        return computeResults(awayResult, homeResult, true);
    }

    /**
     * Both results get new standings under the stage's tie-breaking. When opaque, a copy of this
     * match scored from the given standings is applied first, and the scan stops on reaching this
     * instance. Either way the scan stops at the first unplayable match, so later matches never
     * count. The array is returned as away, home.
     */
    public Result[] computeResults(Result awayResult, Result homeResult, boolean isOpaque) {
        synchronized (this) {
            Result awResult;
            Result hmResult;
            if (!isOpaque) {
                hmResult = new Result(homeResult, round.getGroup().getStage().getTieBreaking());
                awResult = new Result(awayResult, round.getGroup().getStage().getTieBreaking());
            } else {
                hmResult = new Result(homeResult, round.getGroup().getStage().getTieBreaking());
                awResult = new Result(awayResult, round.getGroup().getStage().getTieBreaking());

                Match copy = createMatchWithScore(awayResult, homeResult);
                hmResult.addMatch(copy);
                awResult.addMatch(copy);

            }

            for (Match match : round.getMatches()) {
                if (!match.isPlayable() || (isOpaque && (this == match))) break;

                hmResult.addMatch(match);
                awResult.addMatch(match);
            }

            return new Result[]{awResult, hmResult};
        }
    }

    public Match copy(Round around) {
        Match copy = new Match(around);
        copy.away = away;
        copy.home = home;
        // Participants are shared by reference; only the score is duplicated.
        if (score != null) copy.score = score.copy();

        return copy;
    }

    public boolean isReversedOf(Object o) {
        boolean equals = false;
        if (o instanceof Match) {
            Match that = (Match) o;
            equals = (this.away.equals(that.home) && this.home.equals(that.away));
        }
        return equals;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Match) {
            Match that = (Match) o;
            equals = (this.away.equals(that.away) && this.home.equals(that.home));
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return 31 * away.hashCode() + home.hashCode();
    }

    @Override
    public String toString() {
        return home + " - " + away + score;
    }
}
