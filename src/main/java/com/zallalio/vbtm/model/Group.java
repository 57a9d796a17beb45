/*
 * Keeps one stage's results table and its rounds, and ranks the table lazily. After
 * setDirty(true), the next getResults call rebuilds each standing from every round's matches. In a
 * group stage it also sorts the table and settles a tie at the top by replaying only the tied
 * participants' mutual matches. getFinalResults reads that ranked list for non-group stages, and
 * copy clones the group into another stage.
 */
package com.zallalio.vbtm.model;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.comparator.ResultComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean dirty; // changed from previous update
    private List<Result> results = new ArrayList<Result>();
    private List<Round> rounds = new ArrayList<Round>();
    /**
     * Supplies the stage type, tie-breaking and tournament type. Ranking and applyTournamentType
     * need it set, which the no-argument constructor does not do.
     */
    private Stage stage;

    public Group() {

    }

    public Group(Stage stage) {
        this();
        this.stage = stage;
    }

    /**
     * Replaces each result's standing object for the new type without marking the table dirty, so
     * the table is not re-ranked here.
     */
    public void applyTournamentType(TournamentType type) {
        for (Result result : results) {
            result.updateStanding(type, stage.getTieBreaking());
        }

        for (Round round : rounds) {
            round.applyTournamentType(type);
        }
    }

    public Stage getStage() {
        return stage;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public List<Result> getResults() {
        return getResults(false);
    }

    /**
     * The flag reaches rankResults as reverse only on the call that clears dirty. While the table
     * is clean, every call returns the same live list in its last order, whatever the flag.
     */
    public List<Result> getResults(boolean round) {
        if (dirty) {
            rankResults(results, false, round);
            dirty = false;
        }
        return results;
    }

    public List<Round> getRounds() {
        return rounds;
    }

    /**
     * The slots hold the winner, then the runner-up, and stay EMPTY for a group stage or a stage
     * without rounds. Only a comparator value of exactly -1 or 1 orders two results; any other
     * value, including 0, puts WAITING in both slots. A lone result gets WAITING as runner-up.
     */
    public Result[] getFinalResults() {
        Result[] winners = new Result[]{Result.EMPTY, Result.EMPTY};
        if (stage.getType() != StageType.GROUP && rounds.size() > 0) {
            List<Result> results = getResults();
            if (results.size() == 2) {
                ResultComparator compr = BeanFactory.createGroupCalculator(stage.getTournament().getType(), this);
                switch (compr.compareResults(results.get(0), results.get(1))) {
                    case -1:
                        winners[0] = results.get(0);
                        winners[1] = results.get(1);
                        break;
                    case 1:
                        winners[0] = results.get(1);
                        winners[1] = results.get(0);
                        break;
                    default:
                        winners[0] = winners[1] = Result.WAITING;
                }
            } else if (results.size() == 1) {
                winners[0] = results.get(0);
                winners[1] = Result.WAITING;
            }
        }

        return winners;
    }

    public List<Match> findMatches(Participant atPart, Participant htPart) {
        // The probe is built with the no-argument constructor, so it has no round and an EMPTY
        // score; it only carries the pairing to search for.
        Match match = new Match();
        match.setAway(atPart);
        match.setHome(htPart);

        return findMatches(match);
    }

    public List<Match> findMatches(Match match) {
        List<Match> matches = new ArrayList<Match>();
        for (Round round : rounds) {
            matches.addAll(round.findRelatedMatches(match));
        }

        return matches;
    }

    /**
     * With reQualify set, only matches against opponents in this same list count, so a recursive
     * call builds a head-to-head table. reverse is passed to applyMatch unchanged.
     */
    private void rankResults(List<Result> qualifiedResults, boolean reQualify, boolean reverse) {
        if (qualifiedResults.isEmpty()) return;

        List<Participant> qrel = null;
        if (reQualify) {
            qrel = new ArrayList<Participant>();
            for (Result r : qualifiedResults)
                qrel.add(r.getParticipant());
        }

        // populate standings
        for (Result result : qualifiedResults) {
            result.getStanding().reset();
            for (Round round : rounds) {
                for (Match match : round.getMatches()) {
                    result.applyMatch(match, qrel, reverse);
                }
            }
        }

        if (stage.getType() == StageType.GROUP) {
            // sort table (alphabetically)
            ResultComparator comparator = BeanFactory.createGroupCalculator(stage.getTournament().getType(), Group.this);
            // use alphabetical order as input for next level direct match sorting
            comparator.setAlphabetical(true);
            Collections.sort(qualifiedResults, comparator);
            comparator.setAlphabetical(false);

            List<Result> tied = new ArrayList<Result>();

            // Stops at the first unequal pair, so only a tie for first place is collected. Tied
            // entries are new results with standings from BeanFactory for the same participants,
            // and contains matches them by participant.
            for (int i = 1; i < qualifiedResults.size(); i++) {
                Result r1 = qualifiedResults.get(i - 1);
                Result r2 = qualifiedResults.get(i);
                if (comparator.compareResults(r1, r2) == 0) {
                    if (!tied.contains(r1)) {
                        tied.add(new Result(BeanFactory.createStanding(r1.getStanding().getTournamentType(), this.stage.getTieBreaking()), r1.getParticipant()));
                    }
                    if (!tied.contains(r2)) {
                        tied.add(new Result(BeanFactory.createStanding(r2.getStanding().getTournamentType(), this.stage.getTieBreaking()), r2.getParticipant()));
                    }
                } else {
                    break;
                }
            }

            // re-calculate qualifiedResults if there are tieResults
            if (!tied.isEmpty() && !tied.containsAll(qualifiedResults)) {
                // Skipped when every result is tied, since recursing over the whole list would
                // only reproduce the same tie.
                rankResults(tied, true, reverse);

                // re-order tied items
                for (int i = tied.size() - 1; i >= 0; i--) {
                    // Moving the tied items to the front in reverse order leaves the head of the
                    // table in head-to-head order. With A,B,C,D, a tie among A,B,C and a
                    // head-to-head order of C,A,B, moving B, then A, then C gives C,A,B,D. The
                    // moved items keep their full standings.
                    qualifiedResults.add(0, qualifiedResults.remove(qualifiedResults.indexOf(tied.get(i))));
                }
            }
        }
    }

    /**
     * Any allowcopy value other than 1 or 2 yields an empty group on astage. dirty is never
     * copied, and in mode 2 the rounds are rebuilt against the new group.
     */
    public Group copy(Stage astage, int allowcopy) {
        Group copy = new Group(astage);

        // 2: copy results and rounds, 1: copy results only, with reset standings
        if (allowcopy == 2) {
            for (int i = 0; i < results.size(); i++) {
                copy.results.add(results.get(i).copy());
            }

            for (int i = 0; i < rounds.size(); i++) {
                copy.rounds.add(rounds.get(i).copyToGroup(copy));
            }
        } else if (allowcopy == 1) {
            for (int i = 0; i < results.size(); i++) {
                Result result = results.get(i).copy();
                result.getStanding().reset();
                copy.results.add(result);
            }
        }

        return copy;
    }
}
