/*
 * Ranks basketball results within a group, returning -1 when the first result should be listed
 * higher. Outside group stages it first settles dummy, waiting and non-normal participants. In
 * every stage it then places non-final standings before final ones and treats two final ones as
 * tied. For two non-final standings, a group stage compares points, then the stage's chosen
 * tie-break rules in their configured order, then weight. Other stages compare wins, scored points
 * and points quotient, and use weight only under a head-to-head condition. The inherited
 * alphabetical flag adds a last name comparison, and the group passed in must be non-null with a
 * stage.
 */
package com.zallalio.vbtm.comparator.standings;

import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.StageType;

/**
 * Comparator dei BasketballStanding.
 */

public class BasketballStandingComparator extends ResultComparator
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

    public BasketballStandingComparator( Group group )
    {
        super( group );
    }

    /**
     * Higher values sort first throughout: each rule returns -1 when result1's value is larger and
     * 1 when it is smaller, and only a tie moves on to the next rule.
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
            // For any stage type other than GROUP: two dummies tie and a single dummy goes last. A
            // waiting participant on either side makes the pair equal at once, before normal
            // versus non-normal is checked.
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

            // Two final standings are equal and their values are never read; a non-final standing
            // sorts ahead of a final one.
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
                // The casts assume both standings are BasketStanding; any other standing type
                // throws ClassCastException here.
                BasketStanding basketball1 = (BasketStanding) result1.getStanding();
                BasketStanding basketball2 = (BasketStanding) result2.getStanding();

                // In group stages the normal-status check happens here, after the finality check,
                // because the earlier block is skipped for them.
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

                    if ( basketball1.getPoints().getTotal() > basketball2.getPoints().getTotal() )
                    {
                        return -1;
                    }
                    if ( basketball1.getPoints().getTotal() < basketball2.getPoints().getTotal() )
                    {
                        return 1;
                    }

                    // Rules run in the order getChosenRules yields them, and the first rule that
                    // separates the pair decides; codes other than 0 and 1 match no case and are
                    // skipped.
                    for ( int priority : this.group.getStage().getTieBreaking().getChosenRules() )
                    {
                        switch ( priority )
                        {
                            // 1a) Quoziente vittorie
                            case 0:
                                // Rule 0 compares the total of won, e.g. 4 against 3 returns -1.
                                if ( basketball1.getWon().getTotal() > basketball2.getWon().getTotal() )
                                {
                                    return -1;
                                }
                                if ( basketball1.getWon().getTotal() < basketball2.getWon().getTotal() )
                                {
                                    return 1;
                                }
                                break;

                            // 1b) Quoziente totale punti
                            case 1:
                                // Rule 1 compares the total points quotient, larger first.
                                if ( basketball1.getTotalPointsQuotient() > basketball2.getTotalPointsQuotient() )
                                {
                                    return -1;
                                }
                                if ( basketball1.getTotalPointsQuotient() < basketball2.getTotalPointsQuotient() )
                                {
                                    return 1;
                                }
                                break;

                                // 2) Codice squadra
                        }
                    }

                    // Weight is the last group-stage criterion before the optional alphabetical
                    // one.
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
                    // 1) Numero di Vittorie
                    if ( basketball1.getWon().getTotal() > basketball2.getWon().getTotal() )
                    {
                        return -1;
                    }
                    if ( basketball1.getWon().getTotal() < basketball2.getWon().getTotal() )
                    {
                        return 1;
                    }

                    // Scored points and the quotient are skipped when the stage is head-to-head
                    // best-of, leaving only wins and the weight check.
                    if ( !this.group.getStage().isHeadToHeadBestOf() )
                    {
                        // 2a) Punti fatti
                        if ( basketball1.getScored().sumGames().getTotal() > basketball2.getScored().sumGames().getTotal() )
                        {
                            return -1;
                        }
                        if ( basketball1.getScored().sumGames().getTotal() < basketball2.getScored().sumGames().getTotal() )
                        {
                            return 1;
                        }
                        // 2b) Quoziente totale punti
                        if ( basketball1.getTotalPointsQuotient() > basketball2.getTotalPointsQuotient() )
                        {
                            return -1;
                        }
                        if ( basketball1.getTotalPointsQuotient() < basketball2.getTotalPointsQuotient() )
                        {
                            return 1;
                        }
                    }

                    // Weight decides in two cases: outside best-of, when both getWins values are
                    // equal and match getHeadToHead (e.g. 2, 2 and 2); in best-of, when result1's
                    // getWins is above 0. Otherwise the pair stays tied unless alphabetical is
                    // set.
                    if ( ( basketball1.getWins() == basketball2.getWins()
                        && !this.group.getStage().isHeadToHeadBestOf()
                        && basketball1.getWins() == this.group.getStage().getHeadToHead()
                        )
                        || ( this.group.getStage().isHeadToHeadBestOf()
                        && basketball1.getWins() > 0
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

                // Without the alphabetical flag, pairs tied on every rule return 0.
                if ( this.alphabetical )
                {
                    // 4) In ordine alfabetico
                    toReturn = result1.getParticipant().toString().compareTo( result2.getParticipant().toString() );
                }
            }
        }

        return toReturn;
    }
}
