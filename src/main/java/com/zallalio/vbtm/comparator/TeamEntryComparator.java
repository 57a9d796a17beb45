/*
 * Orders TeamEntry objects by their participant. Identical references tie, and a null entry or
 * null participant sorts before a non-null one. Two present participants are compared by weight,
 * heaviest first, only when the descending flag is set, and then by toString. The flag is instance
 * state read on each call.
 */
package com.zallalio.vbtm.comparator;

import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

import java.util.Comparator;

/**
 * Comparator dei TeamEntry.
 */

public class TeamEntryComparator implements Comparator
{
    /**
     * @see Comparator#compare
     * @param o1 entry 1
     * @param o2 entry 2
     * @return valore di tipo int
     */

    @Override
    public int compare( Object o1, Object o2 )
    {
        return compareTeamEntries( (TeamEntry) o1, (TeamEntry) o2 );
    }

    /**
     * False by default, so only the name comparison applies.
     */
    private boolean descending;

    /**
     * @return valore di tipo boolean
     */

    public boolean getDescending()
    {
        return this.descending;
    }

    /**
     * Set descending.
     * @param descending descending
     */

    public void setDescending( boolean descending )
    {
        this.descending = descending;
    }

    public int compareTeamEntries( TeamEntry entry1, TeamEntry entry2 )
    {
        // Left at 0 when both entries share one participant reference, because that branch is
        // empty.
        int toReturn = 0;

        // same object
        if ( entry1 == entry2 )
        {
            toReturn = 0;
        }
        // a null precedes a non-null
        else if ( entry1 == null )
        {
            toReturn = -1;
        }
        else if ( entry2 == null )
        {
            toReturn = 1;
        }
        else if ( entry1.getParticipant() == entry2.getParticipant() )
        {
            // same participant
        }
        else if ( entry1.getParticipant() == null )
        {
            toReturn = -1;
        }
        else if ( entry2.getParticipant() == null )
        {
            toReturn = 1;
        }
        else
        {
            if ( this.descending )
            {
                if ( entry1.getParticipant().getWeight() > entry2.getParticipant().getWeight() )
                {
                    return -1;
                }

                if ( entry1.getParticipant().getWeight() < entry2.getParticipant().getWeight() )
                {
                    return 1;
                }
            }

            // Reached when descending is off or the weights are equal; String.compareTo sorts
            // lexicographically, so "Alpha" precedes "Beta".
            toReturn = entry1.getParticipant().toString().compareTo( entry2.getParticipant().toString() );
        }

        return toReturn;
    }
}
