/*
 * Opens the match stats screen on a long press of a match row through GroupPagerAdapter.openMatch,
 * which ignores null and placeholder matches.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.vbtm.model.Match;

class MatchLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupPagerAdapter outer;

    MatchLongClickListener(GroupPagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Match match = (Match) adapterView.getItemAtPosition(position);
        outer.openMatch(match);
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }
}
