/*
 * Ranks ice hockey results within a group, with -1 meaning the first result is listed higher. It
 * begins with the same participant-status step for non-group stages and the same rule that
 * non-final standings precede final ones. Group stages compare points, then the chosen tie-break
 * rules in order, then weight; one of those rules counts head-to-head victories in the matches the
 * group finds between the two participants. Other stages compare total wins, then goals scored
 * unless the stage is best-of, then weight under a head-to-head condition. The alphabetical flag
 * adds a final step.
 */
package com.zallalio.vbtm.comparator.standings;

import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.StageType;

/**
 * Comparator dei IceHockeyStanding.
 */

public class IceHockeyStandingComparator extends ResultComparator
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

    public IceHockeyStandingComparator( Group group )
    {
        super( group );
    }

    /**
     * Needs a non-null group with a stage, because the stage type is read for every pair of
     * distinct non-null results.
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
            // For any stage type except GROUP: two dummies tie and a lone dummy sorts last. A
            // waiting participant on either side ends the comparison as equal. A normal
            // participant precedes a non-normal one.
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

            // Two final standings tie without further checks, and a non-final standing precedes a
            // final one.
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
                // Both standings must be IceHockeyStanding, or the cast throws ClassCastException.
                IceHockeyStanding standing1 = (IceHockeyStanding) result1.getStanding();
                IceHockeyStanding standing2 = (IceHockeyStanding) result2.getStanding();

                // Group stages check normal status here, after finality, since the earlier block
                // only runs for other stage types.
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

                    if ( standing1.getPoints().getTotal() > standing2.getPoints().getTotal() )
                    {
                        return -1;
                    }
                    if ( standing1.getPoints().getTotal() < standing2.getPoints().getTotal() )
                    {
                        return 1;
                    }

                    // getChosenRules sets which rules apply and in what order; the first one that
                    // separates the pair returns, and unknown codes match no case.
                    for ( int priority : this.group.getStage().getTieBreaking().getChosenRules() )
                    {
                        switch ( priority )
                        {
                            // 1a) Scontri diretti vinti
                            case 0:
                                // The counters are declared inside case 0, so they restart at 0
                                // for each comparison.
                                int victories1 = 0;
                                int victories2 = 0;
                                for ( Match match : this.group.findMatches( result1.getParticipant(), result2.getParticipant() ) )
                                {
                                    // The score's points value marks the winner: 1 credits the
                                    // home side and 2 the away side, and any other value credits
                                    // no one.
                                    int winner = match.getScore().getPoints();

                                    // Example: a match with result1 at home and winner 1 adds to
                                    // victories1, while the same match with winner 2 adds to
                                    // victories2 through the away test below. Only one counter
                                    // rises per match, since the second test runs only when the
                                    // first fails.
                                    if ( ( winner == 1 && match.getHome().equals( result1.getParticipant() ) )
                                        || ( winner == 2 && match.getAway().equals( result1.getParticipant() ) ) )
                                    {
                                        victories1++;
                                    }
                                    else if ( ( winner == 2 && match.getAway().equals( result2.getParticipant() ) )
                                        || ( winner == 1 && match.getHome().equals( result2.getParticipant() ) ) )
                                    {
                                        victories2++;
                                    }
                                }
                                // More head-to-head wins ranks higher; with an equal count,
                                // including when no matches are found, the loop moves on to the
                                // next rule.
                                if ( victories1 > victories2 )
                                {
                                    return -1;
                                }
                                if ( victories1 < victories2 )
                                {
                                    return 1;
                                }
                                break;

                            // 1b) Differenza reti
                            case 1:
                                // Rule 1 uses the total goal difference, larger first.
                                if ( standing1.getTotalGoalDifference() > standing2.getTotalGoalDifference() )
                                {
                                    return -1;
                                }
                                if ( standing1.getTotalGoalDifference() < standing2.getTotalGoalDifference() )
                                {
                                    return 1;
                                }
                                break;

                            // 1c) Gol segnati
                            case 2:
                                // Rule 2 uses total goals scored, larger first.
                                if ( standing1.getTotalScored() > standing2.getTotalScored() )
                                {
                                    return -1;
                                }
                                if ( standing1.getTotalScored() < standing2.getTotalScored() )
                                {
                                    return 1;
                                }
                                break;

                            // 2) Codice squadra
                        }
                    }

                    // Weight breaks any tie the chosen rules leave.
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
                    // 1a) Numero di Vittorie
                    if ( standing1.getTotalWins() > standing2.getTotalWins() )
                    {
                        return -1;
                    }
                    if ( standing1.getTotalWins() < standing2.getTotalWins() )
                    {
                        return 1;
                    }

                    // Goals scored are ignored in best-of stages, so there only total wins and the
                    // weight check apply.
                    if ( !this.group.getStage().isHeadToHeadBestOf() )
                    {
                        // 1b) Gol fatti
                        if ( standing1.getTotalScored() > standing2.getTotalScored() )
                        {
                            return -1;
                        }
                        if ( standing1.getTotalScored() < standing2.getTotalScored() )
                        {
                            return 1;
                        }
                    }

                    // Weight applies only in two cases: outside best-of, when both getWins values
                    // are equal and match getHeadToHead (e.g. 3, 3 and 3); in best-of, when
                    // result1's getWins is above 0.
                    if ( ( standing1.getWins() == standing2.getWins()
                        && !this.group.getStage().isHeadToHeadBestOf()
                        && standing1.getWins() == this.group.getStage().getHeadToHead()
                        )
                        || ( this.group.getStage().isHeadToHeadBestOf()
                        && standing1.getWins() > 0
                        )
                        )
                    {
                        // 2) Codice squadra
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

                // With the flag off, pairs tied on every rule return 0.
                if ( this.alphabetical )
                {
                    // 3) In ordine alfabetico
                    toReturn = result1.getParticipant().toString().compareTo( result2.getParticipant().toString() );
                }
            }
        }

        return toReturn;
    }
}
