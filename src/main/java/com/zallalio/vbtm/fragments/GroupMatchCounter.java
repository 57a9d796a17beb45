/*
 * Counts a group's matches by summing the match lists of all its rounds; rounds of 2, 3 and 1
 * matches give 6, and a group without rounds gives 0.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.ItemCounter;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Round;

class GroupMatchCounter implements ItemCounter<Group> {

	final PreliminariesFragment owner;

	GroupMatchCounter(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public int count(Group target) {
		int matches = 0;
		for (Round round : target.getRounds()) {
			matches += round.getMatches().size();
		}
		return matches;
	}

}
