/*
 * Pairs a participant with its accumulated standing in a group table. Standings grow by feeding
 * matches through applyMatch, which merges the score's contribution for whichever side the
 * participant played. Equality and hashing use only the participant, so lists of results can be
 * searched by entrant.
 */
package com.zallalio.vbtm.model;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * BYE participant with the shared empty standing.
     */
    public static final Result EMPTY = new Result();
    // placeholder for a waiting participant
    public static final Result WAITING = new Result(Participant.WAITING);

    private IStanding standing;
    private Participant participant;

    @Override
    public Object clone() {
        return copy();
    }

    public Result() {
        this(IStanding.EMPTY, Participant.BYE);
    }

    public Result(Participant participant) {
        this(IStanding.EMPTY, participant);
    }

    /**
     * Same participant, with a standing newly created from the source's tournament type; the
     * source's figures are not carried over.
     */
    public Result(Result result, ITieBreaking tieBreaking) {
        this(BeanFactory.createStanding(result.getStanding().getTournamentType(), tieBreaking), result.getParticipant());
    }

    /**
     * Needs the match to belong to a round linked through its group to a stage.
     */
    public Result(Match match, Participant participant) {
        this(BeanFactory.createStanding(match.getScore().getTournamentType(), match.getRound().getGroup().getStage().getTieBreaking()), participant);
    }

    public Result(IStanding standing, Participant participant) {
        this.standing = standing;
        this.participant = participant;
    }

    /**
     * Replaces the standing object, so figures merged into the old one are no longer reached from
     * this result.
     */
    public void updateStanding(TournamentType type, ITieBreaking tieBreaking) {
        this.standing = BeanFactory.createStanding(type, tieBreaking);
    }

    public Participant getParticipant() {
        return participant;
    }

    public IStanding getStanding() {
        // Never null; falls back to IStanding.EMPTY.
        return standing == null ? IStanding.EMPTY : standing;
    }

    public void addMatch(Match match) {
        // No opponent filter and no reversal, so every playable match involving this participant
        // counts.
        applyMatch(match, null, false);
    }

    /**
     * computes StandingScore for this result based on specific match
     *
     * @param match         input match
     * @param allowedOpponents list of allowed opponents that are in same group
     */
    public void applyMatch(Match match, List<Participant> allowedOpponents, boolean reverse) {
        // Only playable matches count. As the away side, the participant merges the score's
        // standing, or its loser standing when reverse is set. As the home side, it merges the
        // winner standing, or the tie standing when reversed. An opponent missing from
        // allowedOpponents contributes nothing, and null allows every opponent.
        if (match.isPlayable()) {
            // away team strikes at home opponent
            if (participant.equals(match.getAway()) &&
                    (allowedOpponents == null || allowedOpponents.contains(match.getHome()))) {
                if (reverse) {
                    standing.merge(match.getScore().getLoserStanding(match.getRound().getGroup().getStage().getTieBreaking()));
                } else {
                    standing.merge(match.getScore().getStanding(match.getRound().getGroup().getStage().getTieBreaking()));
                }
            } else if (participant.equals(match.getHome()) &&
                    (allowedOpponents == null || allowedOpponents.contains(match.getAway()))) {
                // home team strikes at away opponent
                if (reverse) {
                    standing.merge(match.getScore().getTieStanding(match.getRound().getGroup().getStage().getTieBreaking()));
                } else {
                    standing.merge(match.getScore().getWinnerStanding(match.getRound().getGroup().getStage().getTieBreaking()));
                }
            }
        }
    }

    public Result copy() {
        Result copy = new Result();
        copy.participant = this.participant;
        // The standing is copied, so later merges into the copy leave the original untouched.
        copy.standing = this.standing.copy();

        return copy;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Result) {
            Result r = (Result) o;
            // A result with a null participant equals nothing.
            equals = this.participant != null && this.participant.equals(r.getParticipant());
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return participant == null ? 0 : participant.hashCode();
    }

    @Override
    public String toString() {
        return this.participant.toString();
    }

    /**
     * creates result of the away participant for this match
     *
     * @param match input match
     * @return away result
     */
    public static Result createAwayResult(Match match) {
        Result awResult = new Result(match, match.getAway());
        // Attaches the match score to the away standing, whereas createHomeResult detaches it from
        // the home standing.
        awResult.getStanding().attachScore(match.getScore());

        return awResult;
    }

    /**
     * create result of the home participant for this match
     *
     * @param match input match
     * @return home result
     */
    public static Result createHomeResult(Match match) {
        Result hmResult = new Result(match, match.getHome());
        hmResult.getStanding().detachScore(match.getScore());

        return hmResult;
    }

}
