package com.zallalio.vbtm.fragments;

import com.zallalio.utils.ItemCounter;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Round;

/**
 * Counts a group's matches by summing the match list size of each round; a group with no rounds
 * counts 0.
 */
class GroupMatchCounter2 implements ItemCounter<Group> {

	final PreliminariesFragment2 owner;

	GroupMatchCounter2(PreliminariesFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public int count(Group group) {
		int count = 0;
		for (Round round : group.getRounds()) {
			count += round.getMatches().size();
		}
		return count;
	}

}
