/*
 * Comparator that ranks every pair of results as equal: compare casts both arguments to Result,
 * then compareResults returns 0 without reading them.
 */
package com.zallalio.vbtm.comparator;

import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;

/**
 * EmptyResultComparator.
 */

final class EmptyResultComparator extends ResultComparator
{
    EmptyResultComparator( Group group )
    {
        super( group );
    }

    @Override
    public int compare( Object o1, Object o2 )
    {
        return compareResults( (Result) o1, (Result) o2 );
    }

    @Override
    public int compareResults( Result result1, Result result2 )
    {
        return 0;
    }
}
