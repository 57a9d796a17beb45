package com.zallalio.vbtm.comparator;

import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

import java.util.Comparator;

/**
 * Comparator dei Result.
 */

public abstract class ResultComparator implements Comparator
{
    /**
     * EmptyComparator.
     */

    public static final ResultComparator NONE = new EmptyResultComparator( null );

    /**
     * Subclasses read the stage type and tiebreakers from here. It is null only in NONE, whose
     * comparison never reads it.
     */
    protected final Group group;
    /**
     * This is false by default, so results that are otherwise tied compare as 0 instead of being
     * ordered by name.
     */
    protected boolean alphabetical;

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

    public ResultComparator( Group group )
    {
        this.group = group;
    }

    /**
     * Set the param.
     * @param alphabetical alphabetical
     */

    public void setAlphabetical( boolean alphabetical )
    {
        this.alphabetical = alphabetical;
    }

    /**
     * Compare two results.
     * @param result1 result 1
     * @param result2 result 2
     * @return value of int
     */

    public abstract int compareResults( Result result1, Result result2 );
}
