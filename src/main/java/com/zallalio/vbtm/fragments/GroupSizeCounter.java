package com.zallalio.vbtm.fragments;

import com.zallalio.utils.ItemCounter;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Round;

/**
 * Counts the rows of a group for the currently selected view (matches or standings)
 */
class GroupSizeCounter implements ItemCounter<Group> {
    final GroupsFragment host;

    GroupSizeCounter(GroupsFragment host) {
        this.host = host;
    }

    /**
     * The tag must be a non-null Integer. Nonzero counts standing rows; zero sums the matches over
     * all rounds.
     */
    @Override
    public int count(Group group) {
        int count = 0;
        if ((Integer) host.switchViewButton.getTag() != 0) {
            count = group.getResults().size();
        } else {
            for (Round round : group.getRounds()) {
                count += round.getMatches().size();
            }
        }
        return count;
    }
}
