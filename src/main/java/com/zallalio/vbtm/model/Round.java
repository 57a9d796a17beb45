/*
 * Round keeps a named list of matches that belong to a group, plus free-text notes. Its operations
 * walk that list: applying a tournament type to every match, collecting matches related to a given
 * one, and deep-copying into another group. Equality depends only on the matches, not on name,
 * notes or group.
 */
package com.zallalio.vbtm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Round implements Serializable {
	private static final long serialVersionUID = 1L;

	private Group group;
	private String name;
	private String notes;
	/**
	 * getMatches hands out this live list, so callers that add or remove matches change the round
	 * itself.
	 */
	private List<Match> matches = new ArrayList<Match>();
	
	public Round() {}
	
	public Round(String name, Group group) {
		this();
		
		this.name = name;
		this.group = group;
	}
	
	public void applyTournamentType(TournamentType type) {
		for (Match match : matches) {
			match.setScoringType(type);
		}
	}
	
	public Group getGroup() {
		return group;
	}
	
	public List<Match> getMatches() {
		return matches;
	}
	
	/**
	 * Collects every match that equals aMatch or is its reversal, keeping list order; returns an
	 * empty list when nothing matches.
	 */
	public List<Match> findRelatedMatches(Match aMatch) {
		List<Match> related = new ArrayList<Match>();
		
		for (Match match : matches) {
			if (match.equals(aMatch) || match.isReversedOf(aMatch)) {
				related.add(match);
			}
		}
		return related;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public Round copyToGroup(Group group) {
		Round copy = new Round(name, group);
		
		// copy matches
		for (int i=0; i < matches.size(); i++) {
			// Each match copies itself against the new round, so the copies point at it rather
			// than this one.
			Match matchCopy = matches.get(i).copy(copy);
			
			copy.matches.add(matchCopy);
		}
		
		// copy attributes
		copy.name = name;
		copy.notes = notes;
		
		return copy;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Round) {
			Round objRound = (Round) obj;
			
			// they must have the same matches to be equal
			if (matches.size() == objRound.matches.size() && matches.containsAll(objRound.matches) && objRound.matches.containsAll(matches)) {
				return true;
			}
		}
		
		return false;
	}
		
	@Override
	public int hashCode() {
		// Consistent with equals: equal rounds always have the same number of matches.
		return matches.size();
	}
	
	@Override
	public String toString() {
		return name;
	}	
}
