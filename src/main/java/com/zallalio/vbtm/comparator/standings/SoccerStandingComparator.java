/*
 * Ranks soccer results within a group, with -1 meaning the first result is listed higher and
 * larger values winning each rule. After the shared steps on participant status and standing
 * finality, group stages compare points, then the chosen tie-break rules in their order, then
 * weight. Other stages compare goals scored, then up to four optional rules read from
 * getSelectedRules. Those rules always run in a fixed order: away goals, extra-time goals,
 * extra-time goals followed by extra-time away goals, and penalty kicks. A conditional weight
 * check and the optional alphabetical order come last.
 */
package com.zallalio.vbtm.comparator.standings;

import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.StageType;

/**
 * Comparator dei SoccerStanding.
 */

public class SoccerStandingComparator extends ResultComparator
{
    /**
     * @see Comparator#compare
     * @param object1 result 1
     * @param object2 result 2
     * @return valore di tipo int
     */

    @Override
    public int compare( Object object1, Object object2 )
    {
        return compareResults( (Result) object1, (Result) object2 );
    }

    public SoccerStandingComparator( Group group )
    {
        super( group );
    }

    /**
     * Assumes a non-null group with a stage; only identical or null results skip reading it.
     */
    @Override
    public int compareResults( Result result1, Result result2 )
    {
        int toReturn = 0;

        // same object
        if ( result1 == result2 )
        {
            toReturn = 0;
        }
        // a null precedes a non-null
        else if ( result1 == null )
        {
            toReturn = -1;
        }
        else if ( result2 == null )
        {
            toReturn = 1;
        }
        else
        {
            // For stage types other than GROUP: two dummies tie and a lone dummy sorts last. A
            // waiting participant on either side returns 0 at once. Normal participants precede
            // non-normal ones.
            if ( this.group.getStage().getType() != StageType.GROUP )
            {
                if ( result1.getParticipant().isDummy() && result2.getParticipant().isDummy() )
                {
                    return 0;
                }
                if ( result2.getParticipant().isDummy() )
                {
                    return -1;
                }
                if ( result1.getParticipant().isDummy() )
                {
                    return 1;
                }

                if ( result1.getParticipant().isWaiting()
                    || result2.getParticipant().isWaiting() )
                {
                    return 0;
                }

                if ( result1.getParticipant().isNormal() && !result2.getParticipant().isNormal() )
                {
                    return -1;
                }
                if ( !result1.getParticipant().isNormal() && result2.getParticipant().isNormal() )
                {
                    return 1;
                }
            }

            // Two final standings are tied without reading their values; a non-final standing
            // sorts before a final one.
            if ( result1.getStanding().isFinal() && result2.getStanding().isFinal() )
            {
                toReturn = 0;
            }
            else if ( !result1.getStanding().isFinal() && result2.getStanding().isFinal() )
            {
                toReturn = -1;
            }
            else if ( result1.getStanding().isFinal() && !result2.getStanding().isFinal() )
            {
                toReturn = 1;
            }
            else
            {
                // Both standings must be SoccerStanding, or these casts throw ClassCastException.
                SoccerStanding standing1 = (SoccerStanding) result1.getStanding();
                SoccerStanding standing2 = (SoccerStanding) result2.getStanding();

                // Group stages apply the normal-status check here, after finality.
                if ( this.group.getStage().getType() == StageType.GROUP )
                {
                    if ( result1.getParticipant().isNormal() && !result2.getParticipant().isNormal() )
                    {
                        return -1;
                    }

                    if ( !result1.getParticipant().isNormal() && result2.getParticipant().isNormal() )
                    {
                        return 1;
                    }

                    // Points decide first in group stages, e.g. 7 against 6 returns -1 before any
                    // tie-break rule runs.
                    if ( standing1.getPoints().getTotal() > standing2.getPoints().getTotal() )
                    {
                        return -1;
                    }
                    if ( standing1.getPoints().getTotal() < standing2.getPoints().getTotal() )
                    {
                        return 1;
                    }

                    // getChosenRules fixes both the rules used and their order, e.g. [1, 0]
                    // compares goals scored before goal difference; the first rule that separates
                    // the pair wins.
                    for ( int priority : this.group.getStage().getTieBreaking().getChosenRules() )
                    {
                        switch ( priority )
                        {
                            // 1a) Differenza reti
                            case 0:
                                // Rule 0: total goal difference, e.g. +4 over +2 returns -1.
                                if ( standing1.getTotalDifference() > standing2.getTotalDifference() )
                                {
                                    return -1;
                                }
                                if ( standing1.getTotalDifference() < standing2.getTotalDifference() )
                                {
                                    return 1;
                                }
                                break;

                            // 1b) Gol segnati
                            case 1:
                                // Rule 1: total goals scored.
                                if ( standing1.getScored().getTotal() > standing2.getScored().getTotal() )
                                {
                                    return -1;
                                }
                                if ( standing1.getScored().getTotal() < standing2.getScored().getTotal() )
                                {
                                    return 1;
                                }
                                break;

                            // 1c) Vittorie
                            case 2:
                                // Rule 2: total of won.
                                if ( standing1.getWon().getTotal() > standing2.getWon().getTotal() )
                                {
                                    return -1;
                                }
                                if ( standing1.getWon().getTotal() < standing2.getWon().getTotal() )
                                {
                                    return 1;
                                }
                                break;

                            // 2) Codice squadra
                        }
                    }

                    // Weight settles any tie the chosen rules leave.
                    if ( result1.getParticipant().getWeight() > result2.getParticipant().getWeight() )
                    {
                        return -1;
                    }
                    if ( result1.getParticipant().getWeight() < result2.getParticipant().getWeight() )
                    {
                        return 1;
                    }
                }
                else
                {
                    // 1) Number of Scored points
                    if ( standing1.getScored().getTotal() > standing2.getScored().getTotal() )
                    {
                        // In non-group stages goals scored come first, with no points comparison;
                        // e.g. totals 5 and 3 return -1.
                        return -1;
                    }
                    if ( standing1.getScored().getTotal() < standing2.getScored().getTotal() )
                    {
                        return 1;
                    }

                    // 2a) Gol in trasferta
                    if ( this.group.getStage().getTieBreaking().getSelectedRules().contains( 0 ) )
                    {
                        // This and the following optional rules come from getSelectedRules, not
                        // getChosenRules. They are checked by membership in the fixed order 0 to
                        // 3, so the order of the selection has no effect; contains(0) autoboxes to
                        // Integer.
                        if ( standing1.getScored().getAwayValue() > standing2.getScored().getAwayValue() )
                        {
                            return -1;
                        }
                        if ( standing1.getScored().getAwayValue() < standing2.getScored().getAwayValue() )
                        {
                            return 1;
                        }
                    }
                    // 2b) Gol ai supplementari
                    if ( this.group.getStage().getTieBreaking().getSelectedRules().contains( 1 ) )
                    {
                        // Rule 1 compares total extra-time goals.
                        if ( standing1.getScoredExtraTime().getTotal() > standing2.getScoredExtraTime().getTotal() )
                        {
                            return -1;
                        }
                        if ( standing1.getScoredExtraTime().getTotal() < standing2.getScoredExtraTime().getTotal() )
                        {
                            return 1;
                        }
                    }
                    // 2c) Gol ai supplementari, poi gol in trasferta ai supplementari
                    if ( this.group.getStage().getTieBreaking().getSelectedRules().contains( 2 ) )
                    {
                        // Rule 2 repeats the extra-time total and then compares its away part; if
                        // rule 1 is also selected, the totals are already known to be equal here.
                        if ( standing1.getScoredExtraTime().getTotal() > standing2.getScoredExtraTime().getTotal() )
                        {
                            return -1;
                        }
                        if ( standing1.getScoredExtraTime().getTotal() < standing2.getScoredExtraTime().getTotal() )
                        {
                            return 1;
                        }

                        // Reached only when extra-time totals are equal, so the away part of
                        // extra-time goals decides next.
                        if ( standing1.getScoredExtraTime().getAwayValue() > standing2.getScoredExtraTime().getAwayValue() )
                        {
                            return -1;
                        }
                        if ( standing1.getScoredExtraTime().getAwayValue() < standing2.getScoredExtraTime().getAwayValue() )
                        {
                            return 1;
                        }
                    }
                    // 2d) Rigori
                    if ( this.group.getStage().getTieBreaking().getSelectedRules().contains( 3 ) )
                    {
                        // Rule 3 compares total penalty kicks scored.
                        if ( standing1.getScoredPenaltyKicks().getTotal() > standing2.getScoredPenaltyKicks().getTotal() )
                        {
                            return -1;
                        }
                        if ( standing1.getScoredPenaltyKicks().getTotal() < standing2.getScoredPenaltyKicks().getTotal() )
                        {
                            return 1;
                        }
                    }

                    // Weight applies in two cases: outside best-of, when both getWins equal
                    // getHeadToHead (e.g. 1, 1 and 1); in best-of, when result1's getWins is above
                    // 0. Otherwise the pair stays tied unless alphabetical is on.
                    if ( ( standing1.getWins() == standing2.getWins()
                        && !this.group.getStage().isHeadToHeadBestOf()
                        && standing1.getWins() == this.group.getStage().getHeadToHead()
                        )
                        || ( this.group.getStage().isHeadToHeadBestOf()
                        && standing1.getWins() > 0
                        )
                        )
                    {
                        // 3) Codice squadra
                        if ( result1.getParticipant().getWeight() > result2.getParticipant().getWeight() )
                        {
                            return -1;
                        }
                        if ( result1.getParticipant().getWeight() < result2.getParticipant().getWeight() )
                        {
                            return 1;
                        }
                    }
                }

                // With alphabetical off, pairs tied on every rule return 0.
                if ( this.alphabetical )
                {
                    // 4) In ordine alfabetico
                    toReturn = result1.getParticipant().toString().compareTo( result2.getParticipant().toString() );
                }
            }
        }

        // Holds 0, -1 or 1 from the finality branch, or the String.compareTo result, which can be
        // any int.
        return toReturn;
    }
}
