package com.zallalio.vbtm.comparator;

import com.zallalio.vbtm.model.Match;

import java.util.Comparator;

/**
 * Comparator dei Match.
 * Le squadre di casa vengono ordinate alfabeticamente tramite toString.
 */

public class MatchComparator implements Comparator
{
    /**
     * @see Comparator#compare
     * @param o1 match 1
     * @param o2 match 2
     * @return valore di tipo int
     */

    @Override
    public int compare( Object o1, Object o2 )
    {
        return compareMatches( (Match) o1, (Match) o2 );
    }

    public int compareMatches( Match match1, Match match2 )
    {
        // The -1 default is kept only when match1 is null and match2 is not. No branch assigns it,
        // and this is how a null match sorts first.
        int toReturn = -1;

        // same object
        if ( match1 == match2 )
        {
            toReturn = 0;
        }
        // a null precedes a non-null
        else if ( match1 != null )
        {
            if ( match2 == null )
            {
                toReturn = 1;
            }
            else
            {
                // if the first is a placeholder and not the second or viceversa, then the first placeholder is greater/less
                if ( match1.hasPlaceholder() && !match2.hasPlaceholder() )
                {
                    // Placeholder matches sort after real ones. When both or neither is a
                    // placeholder, the pair falls through to the home-team comparison.
                    toReturn = 1;
                }
                else if ( !match1.hasPlaceholder() && match2.hasPlaceholder() )
                {
                    toReturn = -1;
                }
                // in all other cases, order by home team
                else
                {
                    // Both home participants must be non-null. String.compareTo orders by
                    // character code, so upper and lower case do not sort together.
                    toReturn = match1.getHome().toString().compareTo( match2.getHome().toString() );
                }
            }
        }

        return toReturn;
    }
}
