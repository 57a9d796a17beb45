/*
 * Orders ResultEntry objects by walking a chain of entry, result and participant. At each level a
 * null sorts before a non-null, and identical references count as equal. Only when both
 * participants exist does it compare them: first by weight if the descending flag is set, then by
 * the participant's toString. The flag lives on the instance and is read on every call, so it
 * should be set before a sort begins.
 */
package com.zallalio.vbtm.comparator;

import com.zallalio.vbtm.database.ResultEntry;

import java.util.Comparator;

/**
 * Comparator dei ResultEntry.
 */

public class RankingEntryComparator implements Comparator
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
        return compareRankingEntries( (ResultEntry) o1, (ResultEntry) o2 );
    }

    /**
     * Defaults to false, which orders participants by name only.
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

    public int compareRankingEntries( ResultEntry entry1, ResultEntry entry2 )
    {
        // Stays 0 for the empty same-result and same-participant branches, so those pairs compare
        // equal.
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
        else if ( entry1.getResult() == entry2.getResult() )
        {
            // same result
        }
        else if ( entry1.getResult() == null )
        {
            toReturn = -1;
        }
        else if ( entry2.getResult() == null )
        {
            toReturn = 1;
        }
        else if ( entry1.getResult().getParticipant() == entry2.getResult().getParticipant() )
        {
            // same participant
        }
        else if ( entry1.getResult().getParticipant() == null )
        {
            toReturn = -1;
        }
        else if ( entry2.getResult().getParticipant() == null )
        {
            toReturn = 1;
        }
        else
        {
            // With descending on, weights 5 and 3 give -1, so the heavier entry sorts first; equal
            // weights fall through to the name comparison.
            if ( this.descending )
            {
                if ( entry1.getResult().getParticipant().getWeight() > entry2.getResult().getParticipant().getWeight() )
                {
                    return -1;
                }

                if ( entry1.getResult().getParticipant().getWeight() < entry2.getResult().getParticipant().getWeight() )
                {
                    return 1;
                }
            }

            // Reached with descending off or equal weights; String.compareTo orders
            // lexicographically, so "Alpha" precedes "Beta".
            toReturn = entry1.getResult().getParticipant().toString().compareTo( entry2.getResult().getParticipant().toString() );
        }

        return toReturn;
    }
}
