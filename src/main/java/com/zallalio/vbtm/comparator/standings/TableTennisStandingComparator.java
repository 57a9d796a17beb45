/*
 * Ranks table tennis results within a group, with -1 meaning the first result is listed higher and
 * larger values winning each rule. It starts with the shared participant-status and finality
 * steps. Group stages then compare points, the chosen tie-break rules in order, and weight. Rule 3
 * among those looks up the match between the two participants in the latest round that has one.
 * Other stages compare won and won sets, then weight under a head-to-head condition, with the
 * alphabetical flag as the last step.
 */
package com.zallalio.vbtm.comparator.standings;

import com.zallalio.vbtm.beans.impl.TableTennisScore;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.StageType;

/**
 * Comparator dei TableTennisStanding.
 */

public class TableTennisStandingComparator extends ResultComparator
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

    public TableTennisStandingComparator( Group group )
    {
        super( group );
    }

    /**
     * Requires a non-null group with a stage; only identical or null results return before it is
     * read.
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
            // waiting participant on either side returns 0. Normal precedes non-normal.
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

            // Two final standings tie without further checks; a non-final standing sorts before a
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
                // These casts require TableTennisStanding and throw ClassCastException otherwise.
                TableTennisStanding standing1 = (TableTennisStanding) result1.getStanding();
                TableTennisStanding standing2 = (TableTennisStanding) result2.getStanding();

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

                    // Chosen rules run in their configured order; the first that separates the
                    // pair returns.
                    for ( int priority : this.group.getStage().getTieBreaking().getChosenRules() )
                    {
                        switch ( priority )
                        {
                            // 1a) Quoziente vittorie
                            case 0:
                                // Rule 0: win quotient, larger first.
                                if ( standing1.getWinQuotient() > standing2.getWinQuotient() )
                                {
                                    return -1;
                                }
                                if ( standing1.getWinQuotient() < standing2.getWinQuotient() )
                                {
                                    return 1;
                                }
                                break;

                            // 1b) Quoziente set
                            case 1:
                                // Rule 1: total set quotient.
                                if ( standing1.getTotalSetQuotient() > standing2.getTotalSetQuotient() )
                                {
                                    return -1;
                                }
                                if ( standing1.getTotalSetQuotient() < standing2.getTotalSetQuotient() )
                                {
                                    return 1;
                                }
                                break;

                            // 1c) Quoziente punti
                            case 2:
                                // Rule 2: total points quotient.
                                if ( standing1.getTotalPointsQuotient() > standing2.getTotalPointsQuotient() )
                                {
                                    return -1;
                                }
                                if ( standing1.getTotalPointsQuotient() < standing2.getTotalPointsQuotient() )
                                {
                                    return 1;
                                }
                                break;

                            // 1d) Scontro diretto
                            case 3:
                                // Rounds are scanned from last to first, so the latest round
                                // holding a match between the two is the one used.
                                for ( int i = this.group.getRounds().size() - 1; i >= 0; i-- )
                                {
                                    // The probe is built with result1 at home and result2 away
                                    // only to call findOtherMatch; a null answer moves the search
                                    // to the previous round.
                                    Match match = new Match( (Round) this.group.getRounds().get( i ) );
                                    match.setHome( result1.getParticipant() );
                                    match.setAway( result2.getParticipant() );
                                    Match reversedMatch = match.findOtherMatch();
                                    if ( reversedMatch != null )
                                    {
                                        if ( reversedMatch.isPlayable() )
                                        {
                                            // tallyWins yields a ScoreGame whose home-ahead and
                                            // away-ahead checks decide this rule.
                                            ScoreGame score = ( (TableTennisScore) reversedMatch.getScore() ).getScore().tallyWins();
                                            // If the found match has result1 at home, home ahead
                                            // ranks result1 higher; if it is the reverse of the
                                            // probe, away ahead does. Example: result2 hosted and
                                            // the away side leads, so result1 gets -1.
                                            if ( ( match.equals( reversedMatch ) && score.isHomeAhead() )
                                                || ( match.isReversedOf( reversedMatch ) && score.isAwayAhead() ) )
                                                return -1;
                                            // The mirror case gives 1; a level tally, or a match
                                            // that is neither equal to nor the reverse of the
                                            // probe, returns nothing and falls through.
                                            if ( ( match.equals( reversedMatch ) && score.isAwayAhead() )
                                                || ( match.isReversedOf( reversedMatch ) && score.isHomeAhead() ) )
                                                return 1;
                                        }
                                        // The first match found ends the round scan even if it is
                                        // not playable or its tally is level, so earlier rounds
                                        // are never consulted after that.
                                        break;
                                    }
                                }
                                // Leaves the switch, so the next chosen rule, if any, is tried.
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
                    // 1a) Number of Won points
                    if ( standing1.getWon().getTotal() > standing2.getWon().getTotal() )
                    {
                        // Outside group stages no points comparison happens; the won total comes
                        // first, e.g. 3 over 2 returns -1.
                        return -1;
                    }
                    if ( standing1.getWon().getTotal() < standing2.getWon().getTotal() )
                    {
                        return 1;
                    }
                    // 1b) Number of Won sets
                    if ( standing1.getWonSets().getTotal() > standing2.getWonSets().getTotal() )
                    {
                        return -1;
                    }
                    if ( standing1.getWonSets().getTotal() < standing2.getWonSets().getTotal() )
                    {
                        return 1;
                    }

                    // Weight applies only in two cases: outside best-of, when both getWins values
                    // equal getHeadToHead (e.g. 2, 2 and 2); in best-of, when result1's getWins is
                    // above 0.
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

                // With alphabetical off, pairs tied on every rule return 0.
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
