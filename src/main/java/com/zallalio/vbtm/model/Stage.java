/*
 * Models one stage of a tournament as a list of groups, each holding results and rounds of
 * matches, and drives how entries arrive, get scheduled and are ranked. A stage is linked to its
 * tournament, whose type sets the tie breaking through applyType, and setGroupCount creates the
 * group containers. Entries arrive through assignParticipants, which pulls the previous stage's
 * qualifiers from getQualifiedResults and collectResults; for a single source group, seedBracket
 * and seedPairs reorder those qualifiers. Round-robin groups are filled by createRoundRobin or
 * scheduleRoundRobin and extended by addRepeatRounds, knockout groups of two get matches from
 * buildHeadToHeadMatches, and checkComplete tells whether the expected rounds exist and are
 * filled. The type field picks the branch in most methods, and headToHead sets how often pairings
 * repeat.
 */
package com.zallalio.vbtm.model;

import android.content.Context;
import android.support.v4.util.Pair;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.comparator.MatchComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of a tournament, describing at least rounds / matches, often with additional elements like 
 * stand and/or standing or placements.
 */
public class Stage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Is this stage just an extra stage?
	 */
	private boolean extra;
	
	/**
	 * For head to head: how often do special matches have to be played: Best of?
	 */
	private boolean headToHeadBestOf;

	/**
	 * Is this stage the loser stage for double elimination tournaments?
	 */
	private boolean losers;
	
	/**
	 * Groups.
	 */
	private List<Group> groups = new ArrayList<Group>();
	
	/**
	 * For head to head: how often do special matches have to be played?
	 */
	private int headToHead = 1;
	
	/**
	 * How many qualify per group?
	 */
	private int numberOfFinalists = 1;

	/**
	 * The number of participants of this stage.
	 */
	private int numberOfParticipants = 2;
	
	/**
	 * Tie breaking of this stage, derived from the tournament type.
	 */
	private ITieBreaking tieBreaking;
    
	/**
	 * Stage type.
	 */
    private StageType type = StageType.GROUP;
    
    /**
     * The parent tournament.
     */
    private Tournament tournament;
	
    /**
     * If <code>true</code>, this stage is not to be modified by the user.
     */
	private boolean unmodifiable;
	
	/**
	 * Constructor.
	 */
	public Stage() {
	}

	/**
	 * Constructor linking to tournament t.
	 * 
	 * @param t The tournament. 
	 */
	public Stage(final Tournament t) {
		this();
		
		tournament = t;
		
		// The tournament must be non-null because its type is read at once; the group list is
		// still empty and headToHeadBestOf still false here, so applyType only derives the tie
		// breaking.
		applyType(t.getType());
	}
	
	/**
	 * Configure stage according to tournament type configuration.
	 * 
	 * @param t The tournament type.
	 */
	public void applyType(final TournamentType t) {
		// Best-of is kept only for tournament types that use periods; otherwise it is switched off
		// and headToHead is pulled back to the last allowed ranking if it is not among them, e.g.
		// allowed values [1, 2, 3] and headToHead 5 give 3. A stage that is not best-of keeps its
		// headToHead unchecked.
		if (headToHeadBestOf && !t.usesPeriods()) {
			headToHeadBestOf = false;
			
			final List<Integer> rankings = BeanFactory.getRankings(t, type);
			
			if (!rankings.contains(headToHead)) {
				headToHead = rankings.get(rankings.size() - 1);
			}
		}
		
		// Replaced on every call, so the tie breaking follows the latest tournament type; groups
		// created later by setGroupCount are not passed through applyTournamentType.
		tieBreaking = BeanFactory.createTieBreaking(t);
		
		for (final Group g : groups) {
			g.applyTournamentType(t);
		}
	}
	
	/**
	 * Getter.
	 */
	public Tournament getTournament() {
		return tournament;
	}

	/**
	 * Getter.
	 */
	public boolean isExtra() {
		return extra;
	}

	/**
	 * Setter.
	 */
	public void setExtra(final boolean extra) {
		this.extra = extra;
	}

	/**
	 * Getter.
	 */
	public List<Group> getGroups() {
		return groups;
	}

	/**
	 * Getter.
	 */
	public int getHeadToHead() {
		return headToHead;
	}

	/**
	 * Setter.
	 */
	public void setHeadToHead(final int headToHead) {
		this.headToHead = headToHead;
	}

	/**
	 * Getter.
	 */
	public boolean isHeadToHeadBestOf() {
		return headToHeadBestOf;
	}

	/**
	 * Setter.
	 */
	public void setHeadToHeadBestOf(final boolean bestOf) {
		this.headToHeadBestOf = bestOf;
	}

	/**
	 * Getter.
	 */
	public boolean isLosers() {
		return losers;
	}

	/**
	 * Setter.
	 */
	public void setLosers(final boolean losers) {
		this.losers = losers;
	}

	/**
	 * Getter.
	 */
	public int getNumberOfFinalists() {
		return numberOfFinalists;
	}

	/**
	 * Setter.
	 */
	public void setNumberOfFinalists(final int numberOfFinalists) {
		this.numberOfFinalists = numberOfFinalists;
	}
	
	/**
	 * Create group containers.
	 */
	public void setGroupCount(final int groupCount) {
		// Groups are rebuilt only when the count changes; a rebuild drops every existing group
		// with its results and rounds, while an unchanged count leaves them as they are. A count
		// of zero leaves the stage without groups.
		if (groups.size() != groupCount) {
			groups.clear();
			
			for (int i = 0; i < groupCount; i++) {
				groups.add(new Group(this));
			}
		}
	}

	/**
	 * Getter.
	 */
	public int getNumberOfParticipants() {
		return numberOfParticipants;
	}

	/**
	 * Setter.
	 */
	public void setNumberOfParticipants(final int numberOfParticipants) {
		this.numberOfParticipants = numberOfParticipants;
	}

	/**
	 * Getter.
	 */
	public ITieBreaking getTieBreaking() {
		// Never returns null: a stage whose tie breaking was never derived, such as one made with
		// the no-argument constructor, reports ITieBreaking.NONE.
		return tieBreaking == null ? ITieBreaking.NONE : tieBreaking;
	}

	/**
	 * Getter.
	 */
	public StageType getType() {
		return type;
	}

	/**
	 * Setter.
	 */	
	public void setType(StageType type) {
		this.type = type;
	}
	
	/**
	 * Getter.
	 */
    public boolean isUnmodifiable() {
		return unmodifiable;
	}

	/**
	 * Setter.
	 */
	public void setUnmodifiable(boolean unmodifiable) {
		this.unmodifiable = unmodifiable;
	}
	
	/**
	 * For elimination: how many byes do we have?
	 */
	public int getByeCount() {
		int byes = 0;
		
		// Round-robin stages have no byes. For knockout stages x doubles from 2 until it reaches
		// the participant count, giving the next power of two, and the gap is the bye count: 5
		// participants give x = 8 and 3 byes, 8 give none, and 1 or 0 participants still give a
		// bracket of 2.
		if (type != StageType.GROUP) {
			int x = 2;
			
			while (numberOfParticipants > x) {
				x *= 2;
			}
			
			byes = x - numberOfParticipants;
		}
		
		return byes;
	}
	
	/**
	 * For elimination: the bracket size, that is participants plus byes.
	 */
	public int getBracketSize() {
		// A knockout bracket is thus a power of two of at least 2, e.g. 5 participants give 8; a
		// group stage returns its participant count.
		return numberOfParticipants + getByeCount();
	}
	
	/**
	 * Get the winner's entry (once finished).
	 */
	public Participant getWinner() {
		Participant winner = null;
		
		// Only the first group is read, since each loop breaks after one pass; with no groups the
		// result is null. The group is flagged dirty before its results are read. A round-robin
		// winner is the top of the ranked results, a knockout winner the first of the final
		// results.
		if (type == StageType.GROUP) {
			for (final Group group : groups) {
				group.setDirty(true);
				
				winner = group.getResults().get(0).getParticipant();
				
				break;
			}
		} else {
			for (final Group group : groups) {
				group.setDirty(true);
				
				winner = group.getFinalResults()[0].getParticipant();
				
				break;
			}
		}
		
		return winner;
	}
	
	/**
	 * How many qualify (seeded teams) from this stage?
	 */
	public int getQualifierCount() {
		// Round-robin stages qualify numberOfFinalists per group, e.g. 2 per group in 4 groups
		// gives 8; knockout stages pass on one per group.
		return type == StageType.GROUP ? numberOfFinalists * groups.size() : groups.size();		
	}

	/**
	 * Sort the results of this stage into a list according to their ranking within the group 
	 * (placement for elimination).
	 * 
	 * @return The list of results.
	 */
	public List<Result> getRankedResults(boolean losersFinal) {
		return collectResults(null, losersFinal);
	}
	
	/**
	 * Get the qualified results for a given subsequent stage.
	 */
	public List<Result> getQualifiedResults(Stage targetStage) {
		return collectResults(targetStage, false);
	}
	
	/**
	 * Sort the results of this stage into a list according to their ranking within the group 
	 * (placement for elimination).
	 * 
	 * @return The list of results.
	 */
	private List<Result> collectResults(Stage targetStage, boolean losersFinal) {
		// Result.EMPTY fills a slot without a qualified entry, both for a missing qualifier and
		// for a bye, so list positions keep matching bracket positions.
		List<Result> results = new ArrayList<Result>();
		
		if (type == StageType.GROUP) {
			if (groups.size() > 1) {
				// Across several groups the qualifiers are interleaved with a rotating placement:
				// index starts at the current placement and advances per group, wrapping at
				// numberOfFinalists. With 2 finalists and groups A, B, C the order becomes A1, B2,
				// C1, A2, B1, C2.
				for (int i = 0; i < numberOfFinalists; i++) {
					int index = i;
					
					for (final Group group : groups) {
						group.setDirty(true);
						
						final int playersPerRound = 2;
						// An entry counts as qualified only when its standing's wins equal the
						// group's round count less headToHead times the bye count, which is 1 for
						// an odd group size; e.g. 5 participants in 5 rounds with headToHead 1
						// need 4 wins. Otherwise Result.EMPTY takes the slot.
						final int byes = group.getResults().size() % playersPerRound;
						final int offset = headToHead * byes;
						
						final Result result = group.getResults().get(index);
						
						if (result.getStanding().getWins() != group.getRounds().size() - offset) {
							results.add(Result.EMPTY);
						} else {
							results.add(result);
						}
						
						index++;
						
						if (index == numberOfFinalists) {
							index = 0;
						}
					}
				}
				
				// For a knockout target its byes go to odd positions 1, 3, 5 and so on, so each of
				// the first entries faces a bye: 6 qualifiers with 2 byes become Q1, bye, Q2, bye,
				// Q3, Q4, Q5, Q6. Each pair is then ordered by group placement.
				if (targetStage != null && targetStage.getType() != StageType.GROUP) {
					int byes = targetStage.getByeCount();
			
					for (int i = 0; i < byes; i++) {
						results.add(i * 2 + 1, Result.EMPTY);
					}
					
					sortByGroupOrder(targetStage, results);
				}					
			} else if (groups.size() == 1) {
				final Group group = groups.get(0);

				group.setDirty(true);
				
				// With one group the target's byes are appended after the qualifiers, and
				// seedBracket spreads them: 6 qualifiers and 2 byes yield the pairs 1-bye, 3-6,
				// 4-5, 2-bye. A null target, as for ranked results, adds no byes.
				int byes = 0;
				
				if (targetStage != null) {					
					byes = targetStage.getByeCount();
				}
				
				final int playersPerRound = 2;
				// As in the multi-group case, the offset is headToHead for an odd group size and 0
				// for an even one.
				final int participants = group.getResults().size() % playersPerRound;
				final int offset = headToHead * participants;
				
				for (int i = 0; i < numberOfFinalists; i++) {
					final Result result = group.getResults().get(i);
										
					if (result.getStanding().getWins() != group.getRounds().size() - offset) {
						results.add(Result.EMPTY);
					} else {
						results.add(result);
					}
				}
				
				for (int i = 0; i < byes; i++) {
					results.add(Result.EMPTY);
				}
				
				results = seedBracket(results);
			}
		} else {
			// Knockout stages contribute one entry per group: the first of its final results, or
			// the second for the losers final of a double elimination stage.
			for (final Group group : groups) {
				group.setDirty(true);
				
				final Result[] finalResults = group.getFinalResults();
				
				if (type == StageType.DOUBLE_ELIMINATION && losersFinal) {
					results.add(finalResults[1]);
				} else {
					results.add(finalResults[0]);
				}
			}
		}	
		
		return results;
	}
	
	/**
	 * Recursive seeding algorithm for preliminaries, one group.
	 * 
	 * @param entryResults The entries.
	 */
	private List<Result> seedBracket(List<Result> entryResults) {
		// With four or more entries in ranking order, even positions form one list and odd
		// positions another that is reversed, so the first entry meets the last. For entries 1 to
		// 8 the upper pairs are (1,8), (3,6) and the lower pairs, with the reversed list's entry
		// first, are (4,5), (2,7); flattened this gives 1, 8, 3, 6, 4, 5, 2, 7. Shorter lists come
		// back unchanged.
		int n = entryResults.size();
		
		if (n >= 4) {
			final List<Result> left = new ArrayList<Result>();
			final List<Result> right = new ArrayList<Result>();
			
			for (int i = 0; i < n; i++) {
				if (i % 2 == 0) {
					left.add(entryResults.get(i));
				} else {
					right.add(entryResults.get(i));
				}
			}
			
			Collections.reverse(right);
			
			List<Pair<Result, Result>> leftUpper = new ArrayList<Pair<Result, Result>>();
			List<Pair<Result, Result>> leftLower = new ArrayList<Pair<Result, Result>>();
			
			int h = n / 2;
			
			for (int i = 0; i < h; i++) {
				if (i < h / 2) {
					leftUpper.add(new Pair<Result, Result>(left.get(i), right.get(i)));
				} else {
					leftLower.add(new Pair<Result, Result>(right.get(i), left.get(i)));
				}
			}
			
			leftUpper = seedPairs(leftUpper);
			leftLower = seedPairs(leftLower);
			
			final List<Pair<Result, Result>> seeding = new ArrayList<Pair<Result, Result>>();
			
			seeding.addAll(leftUpper);
			seeding.addAll(leftLower);
			
			entryResults = new ArrayList<Result>();
			
			for (final Pair<Result, Result> seed : seeding) {
				entryResults.add(seed.first);
				entryResults.add(seed.second);
			}
		}
		
		return entryResults;
	}
	
	/**
	 * Recursively nest seeds into bracket.
	 * 
	 * @param unseededPairs Keys are one seed, values are the respective complementing ones.
	 * @return The pairs in seeding order.
	 */
	private List<Pair<Result, Result>> seedPairs(final List<Pair<Result, Result>> unseededPairs) {
		// Lists of four or more pairs are split into halves, the second half reversed, and
		// regrouped so the first pair is joined by the last, recursing until fewer than four pairs
		// remain. Four pairs P1 to P4 give P1, P4 for the upper part and P3, P2 for the lower
		// part, so P1, P4, P3, P2.
		int n = unseededPairs.size();
		
		if (n >= 4) {
			final List<Pair<Result, Result>> left = new ArrayList<Pair<Result, Result>>();
			final List<Pair<Result, Result>> right = new ArrayList<Pair<Result, Result>>();
			
			for (int i = 0; i < n; i++) {
				if (i < n / 2) {
					left.add(unseededPairs.get(i));
				} else {
					right.add(unseededPairs.get(i));
				}
			}
			
			Collections.reverse(right);
			
			final List<Pair<Result, Result>> leftUpper = new ArrayList<Pair<Result, Result>>();
			final List<Pair<Result, Result>> leftLower = new ArrayList<Pair<Result, Result>>();
			
			int h = n / 2;
			
			for (int i = 0; i < h; i++) {				
				if (i < h / 2) {
					leftUpper.add(left.get(i));
					leftUpper.add(right.get(i));
				} else {					
					leftLower.add(right.get(i));
					leftLower.add(left.get(i));
				}
			}
			
			List<Pair<Result, Result>> seededUpper = seedPairs(leftUpper);
			List<Pair<Result, Result>> seededLower = seedPairs(leftLower);
			List<Pair<Result, Result>> results = new ArrayList<Pair<Result, Result>>();
			
			results.addAll(seededUpper);
			results.addAll(seededLower);
			
			return results;
		}
		
		return unseededPairs;
	}
	
	/**
	 * Fills the groups of this stage with the qualified results of the given stage, unless the 
	 * groups already hold the same participants.
	 */
	public void assignParticipants(final Stage targetStage) {
	    // Collects the entries already in this stage's groups, each once by Result equality;
	    // knockout stages skip entries whose participant is not normal.
	    final List<Result> fromResults = new ArrayList<Result>();
	    
	    for (final Group group : groups) {
	    	for (final Result result : group.getResults()) {
	    		if (!fromResults.contains(result) && (type == StageType.GROUP || result.getParticipant().isNormal())) {
	    			fromResults.add(result);
	    		}
	    	}
	    }
	    
	    // The given stage supplies its qualifiers for this stage; only their normal participants
	    // enter the comparison.
	    final List<Result> toResults = targetStage.getQualifiedResults(this);
	    final List<Result> normalToResults = new ArrayList<Result>();
	    
	    for (final Result result : toResults) {
			if (result.getParticipant().isNormal()) {
				normalToResults.add(result);
			}
	    }
	    	    
		// Groups are refilled when the source has entries but none normal, or when the two sets of
		// normal entries differ in size or content; otherwise the current groups and their rounds
		// stay. Order plays no part in the comparison.
		if ((!toResults.isEmpty() && normalToResults.isEmpty()) 
				|| fromResults.size() != normalToResults.size() || !fromResults.containsAll(normalToResults) 
				|| !normalToResults.containsAll(fromResults)) {
			
			if (!groups.isEmpty()) {
				// Each group is emptied of results and rounds and takes the next entries from the
				// front: participants divided by groups, rounded down, for round-robin, and two
				// for knockout. With 10 participants in 3 groups each takes 3 and the tenth is
				// left over.
				final int winnersPerGroup = type == StageType.GROUP ? numberOfParticipants / groups.size() : 2;
				
				for (final Group group : groups) {
					group.getResults().clear();
					group.getRounds().clear();
					
					for (int i = 0; i < winnersPerGroup; i++) {
						if (!toResults.isEmpty()) {
							// Each entry is wrapped in a new Result carrying this stage's tie
							// breaking.
							final Result entry = new Result(toResults.remove(0), tieBreaking);
							
							group.getResults().add(entry);
						}
					}
				}
				
				// Leftover entries are dealt one at a time from the last group backwards, wrapping
				// round, so the last groups grow first.
				int index = groups.size() - 1;
				
				while (!toResults.isEmpty()) {
					final Group group = groups.get(index);
					
					final Result entry = new Result(toResults.remove(0), tieBreaking);
					
					group.getResults().add(entry);
					
					index--;
					
					if (index < 0) {
						index = groups.size() - 1;
					}
				}
			}
		}
	}
	
	/**
	 * Starting with the second entry, orders each pair of entries so that the one placed higher 
	 * in its group comes first.
	 * 
	 * @param targetStage The target stage.
	 * @param results The result list, containing byes at positions 2*n + 1.
	 */
	public void sortByGroupOrder(final Stage targetStage, final List<Result> results) {
		// Visits each pair (i-1, i); an entry's placement is its index in the first of this
		// stage's groups that contains it, or -1. The right entry moves in front when its
		// placement is better, e.g. a group winner (index 0) right of a runner-up (index 1).
		for (int i = 1; i < results.size(); i+=2) {
			final Result result = results.get(i);
			final Result leftResult = results.get(i - 1);
			
			int index = -1;
			int leftIndex = -1;
			
			for (final Group group : groups) {
				if (index == -1) {
					index = group.getResults().indexOf(result);
				}
				
				if (leftIndex == -1) {
					leftIndex = group.getResults().indexOf(leftResult);
				}
				
				if (index != -1 && leftIndex != -1) {
					break;
				}
			}
			
			// A right entry found in no group never moves, and a left entry found in none (-1) is
			// never overtaken; remove then add at i-1 exchanges the two neighbours.
			if (index != -1 && index < leftIndex) {
				results.add(i - 1, results.remove(i));
			}
		}
	}
	
	/**
	 * Strictest form: the round count must include the headToHead repeats, and nothing is cleared.
	 */
	public boolean isComplete() {
		return checkComplete(false, false, false);
	}
	
	/**
	 * With roundRobin true only one cycle is expected, the base round-robin before addRepeatRounds
	 * adds repeats.
	 */
	public boolean isCompleteSized(boolean roundRobin) {
		return checkComplete(roundRobin, false, false);
	}
	
	/**
	 * Can also clear the rounds of the group that fails.
	 */
	public boolean isCompleteChecked(boolean roundRobin, boolean removeIncompleteRounds) {
		return checkComplete(roundRobin, removeIncompleteRounds, false);
	}
	
	/**
	 * Is this stage complete, that is, has all rounds been computed?
	 */	
	@SuppressWarnings("boxing")
	public boolean checkComplete(final boolean roundRobin, final boolean removeIncompleteRounds, boolean onlyPlayableMatches) {
		boolean complete = true;
		
		// Round-robin groups need (players rounded up to even) - 1 rounds, times headToHead unless
		// roundRobin is set: 5 players give 5 rounds, or 10 with headToHead 2. A wrong count
		// returns false at once, so later groups are neither checked nor cleared.
		if (type == StageType.GROUP) {
			for (final Group group : groups) {
				int playerNumber = group.getResults().size();
				
				if (playerNumber % 2 != 0) {
					playerNumber++;
				}
				
				int roundsSize = playerNumber - 1;
				
				if (!roundRobin) {
					roundsSize *= headToHead;
				}
				
				if (group.getRounds().size() != roundsSize) {
					if (removeIncompleteRounds) {
						group.getRounds().clear();
					}
					
					return false;
				} else {
					// With the right count every match must have both sides filled; a waiting side
					// fails the check.
					for (final Round round : group.getRounds()) {
						boolean roundComplete = true;
						
						for (final Match match : round.getMatches()) {
							if (match.getHome().isWaiting() || match.getAway().isWaiting()) {
								if (removeIncompleteRounds) {
									group.getRounds().clear();
									// After the clear both loops are left at once, so the cleared
									// round list is not iterated further; the check goes on with
									// the next group and ends false.
									complete = roundComplete = false; 
									break;
								} else {
									return false;
								}
							}
						}
						
						if (!roundComplete) {
							break;
						}
					}
				}
			}
		} else {
			for (final Group group : groups) {
				// With onlyPlayableMatches a knockout group fails when a match has dummies on both
				// sides or when no match has a normal participant, which includes a group without
				// rounds. Otherwise each group must hold exactly one round.
				if (onlyPlayableMatches) {
					boolean noNormalParticipant = true;
					
					for (final Round round : group.getRounds()) {
						for (final Match match : round.getMatches()) {
							if (match.getHome().isDummy() && match.getAway().isDummy()) {
								return false;
							}
							
							if (match.getHome().isNormal() || match.getAway().isNormal()) {
								noNormalParticipant = false;
							}
						}							
					}
					
					if (noNormalParticipant) {
						return false;
					}
				} else if (group.getRounds().size() != 1) {
					if (removeIncompleteRounds) {
						group.getRounds().clear();
					}
					
					return false;
				}
			}
		}
		
		// A stage without groups counts as complete.
		return complete;
	}
	
	/**
	 * Append the repeated rounds for head to head to the given stage.
	 * 
	 * @param context The context.
	 * @param previousStage The previous stage (for restoring groups in elimination).
	 */
	public void addRepeatRounds(final Context context, final Stage previousStage) {
		if (type == StageType.GROUP) {
			for (final Group group : groups) {
				int playerNumber = group.getResults().size();
				
				if (playerNumber % 2 != 0) {
					playerNumber++;
				}

				final int roundsSize = playerNumber - 1;
				final int groupSize = playerNumber / 2;
				
				// Repeats are appended only when the group holds exactly one cycle of (players
				// rounded up to even) - 1 rounds, so a second call after the repeats exist adds
				// nothing. Base rounds are sorted first so the copies follow the same match order.
				if (group.getRounds().size() == roundsSize) {
					final MatchComparator comp = new MatchComparator();
					
					for (Round round : group.getRounds()) {
						Collections.sort(round.getMatches(), comp);
					}
					
					// Each of the headToHead - 1 extra cycles copies round j with numbering
					// continued from the base: with 5 base rounds the first copy is round 6. Even
					// cycles, the first repeat among them, swap home and away, odd ones keep them.
					// Each base round must hold at least players/2 matches, as the round-robin
					// builders create.
					for (int i = 0; i < headToHead - 1; i++) {
						for (int j = 0; j < roundsSize; j++) {
							Round round = new Round(context.getString(R.string.round, 
									(i + 1) * roundsSize + j + 1), group);
							
							for (int k = 0; k < groupSize; k++) {
								Match match = group.getRounds().get(j).getMatches().get(k);
								
								Match newMatch = new Match(round);
								
								if (i % 2 == 0) {
									newMatch.setHome(match.getAway());
									newMatch.setAway(match.getHome());
								} else {
									newMatch.setHome(match.getHome());
									newMatch.setAway(match.getAway());
								}
								
								round.getMatches().add(newMatch);
							}
							
							Collections.sort(round.getMatches(), comp);
							
							group.getRounds().add(round);
						}
					}
				}
			}
		} else {
			// Restore the participants from the previous stage's matches.
			
			Group previousGroup = previousStage.getGroups().get(0);
			// From the previous stage's first group the results of every match's home and away
			// participants are looked up by Result equality, in round and match order;
			// participants not found there are skipped.
			List<Result> winnerResults = new ArrayList<Result>();
			
			for (Round round : previousGroup.getRounds()) {
				for (Match match : round.getMatches()) {
					int index = previousGroup.getResults().indexOf(new Result(match.getHome()));
					
					if (index != -1) {
						winnerResults.add(previousGroup.getResults().get(index));
					}
					
					index = previousGroup.getResults().indexOf(new Result(match.getAway()));
					
					if (index != -1) {
						winnerResults.add(previousGroup.getResults().get(index));
					}
				}
			}
			
			// Each group here is refilled with the next two of those results, so matches (A, B),
			// (C, D) yield groups A-B and C-D; at least two found results per group are needed.
			for (Group group : groups) {
				group.getResults().clear();
				
				for (int i = 0; i < 2; i++) {
					group.getResults().add(winnerResults.remove(0));
				}
			}
		}
	}
	
	/**
	 * Creates the round-robin rounds with waiting matches, replacing any existing rounds.
	 */
	public void createRoundRobin(Context context) {
		if (type == StageType.GROUP) {
			for (final Group group : groups) {				
				group.getRounds().clear();
				
				// An odd count is padded by one: 5 entries give 6 slots and 5 rounds of 3 matches,
				// the last match of each round having BYE as away side. All other sides start
				// WAITING, existing rounds are discarded, and knockout stages are left unchanged.
				int n = group.getResults().size();
				boolean bye = false;
				
				if (n % 2 != 0) {
					n++;
					bye = true;
				}
				
				final int rounds = n - 1;
				final int roundMatches = n / 2;
				
				for (int i = 0; i < rounds; i++) {
					final Round round = new Round(context.getString(R.string.round, i + 1), group);
					
					for (int j = 0; j < roundMatches; j++) {
						final Match match = new Match(round);
						
						match.setHome(Participant.WAITING);
						match.setAway(Participant.WAITING);
						
						if (bye && j == roundMatches - 1) {
							match.setAway(Participant.BYE);
						}
						
						round.getMatches().add(match);
					}
					
					group.getRounds().add(round);
				}
			}
		}
	}
	
	/**
	 * Builds a round-robin by group, unless the group already has the expected number of rounds.
	 * A knockout stage is drawn at random instead.
	 */
	@SuppressWarnings("boxing")
	public void scheduleRoundRobin(final Context context) {
		if (type == StageType.GROUP) {
			for (final Group group : groups) {
				// A schedule is built only when the round count differs from (padded count - 1)
				// times headToHead; a rebuild shuffles the group's results, so pairings and their
				// order are random.
				int n = group.getResults().size();
				boolean bye = false;
				
				if (n % 2 != 0) {
					n++;
					bye = true;
				}
				
				final int rounds = (n - 1) * headToHead;
				final int roundMatches = n / 2;
				
				if (group.getRounds().size() != rounds) {
					group.getRounds().clear();
					
					Collections.shuffle(group.getResults());
					
					final MatchComparator comp = new MatchComparator();
					
					for (int i = 0; i < rounds; i++) {
						final Round round = new Round(
								context.getString(R.string.round, i + 1), group);
						
						// The round has just been created, so this starts as null and is set only
						// by the loop below.
						Match previousMatch = null;
						
						if (!round.getMatches().isEmpty()) {
							previousMatch = round.getMatches().get(round.getMatches().size() - 1);
						}
						
						for (int j = 0; j < roundMatches; j++) {
							// Circle method: slot n-1 stays fixed and faces the rotating slot,
							// while the others pair up around the circle. With 4 entries the first
							// round pairs 0-3 and 1-2, the second 1-3 and 2-0. Indices repeat
							// every n - 1 rounds, one cycle per headToHead.
							final int index1 = ((i + j) % (n - 1));
							int index2 = ((i + n - 1 - j) % (n - 1));
							
							if (j == 0) {
								index2 = n - 1;
							}
							
							final Match match = new Match(round);
							// Traced through, both branches reduce to one test: index1 is at home
							// exactly when i is even, in every cycle. With an odd n - 1 a pairing
							// returns in the next cycle at an index of opposite parity, so sides
							// swap; with 4 entries slot 0 is home in round 1 and away in round 4.
							final boolean odd = (i / (n - 1) % 2 == 0) 
									&& (i % 2 == 0) || !((i / (n - 1)) % 2 == 0) && !(i % 2 == 0);
							
							if ((i / (n - 1) % 2 == 0) ? odd : !odd) {
								match.setHome(group.getResults().get(index1).getParticipant());
								
								// With an odd group slot n - 1 has no entry, so that side is not
								// assigned and the participant facing it sits the round out.
								if (!bye || index2 != n - 1) {
									match.setAway(group.getResults().get(index2).getParticipant());
								}
							} else {
								if (!bye || index2 != n - 1) {
									match.setHome(group.getResults().get(index2).getParticipant());
								}
								
								match.setAway(group.getResults().get(index1).getParticipant());
							}
							
							// A match with a placeholder stays at the end of the round; complete 
							// matches that follow it are inserted before it.
							
							if (!match.hasPlaceholder() && previousMatch != null && previousMatch.hasPlaceholder()) {
								round.getMatches().add(round.getMatches().size() - 1, match);
							} else {
								round.getMatches().add(match);
								
								previousMatch = match;
							}
						}
						
						// MatchComparator settles the final match order within the round.
						Collections.sort(round.getMatches(), comp);
						
						group.getRounds().add(round);
					}
				}
			}
		} else {
			// Knockout: the normal participants are shuffled across the first round's slots, byes
			// and waiting slots keep theirs.
			final List<Result> drawn = new ArrayList<Result>();
			
			for (final Group group : groups) {
				for (final Result result : group.getResults()) {
					if (result.getParticipant().isNormal()) {
						drawn.add(result);
					}
				}
			}
			
			Collections.shuffle(drawn);
			
			// Slots are refilled in the same order, so each normal slot receives one shuffled
			// entry and the list is used up exactly.
			for (final Group group : groups) {
				for (int i = 0; i < group.getResults().size(); i++) {
					if (group.getResults().get(i).getParticipant().isNormal()) {
						group.getResults().set(i, drawn.remove(0));
					}
				}
			}
			
			// Matches are rebuilt from the newly drawn order.
			buildHeadToHeadMatches();
		}
	}
	
	/**
	 * For knockout stages, build the head-to-head matches of each group with two participants.
	 */
	public void buildHeadToHeadMatches() {
		if (type == StageType.PRELIMINARIES || type == StageType.DOUBLE_ELIMINATION) {
			for (final Group group : groups) {
				// Only groups with exactly two entries get matches; others are untouched. The
				// group is forced to hold a single unnamed round.
				if (group.getResults().size() == 2) {
					if (group.getRounds().size() != 1) {
						group.getRounds().clear();
						group.getRounds().add(new Round("", group));
					}
					
					final Round round = group.getRounds().get(0);
					
					final List<Match> matches = new ArrayList<Match>();
					// Best-of needs a majority, headToHead / 2 + 1, e.g. best of 5 gives 3
					// matches; otherwise all headToHead matches are built. Even matches put the
					// first entry at home, odd ones the second.
					final int roundMatches = headToHeadBestOf ? headToHead / 2 + 1 : headToHead;
					
					for (int i = 0; i < roundMatches; i++) {
						final Match match = new Match(round);
						
						if (i % 2 == 0) {
							match.setAway(group.getResults().get(1).getParticipant());
							match.setHome(group.getResults().get(0).getParticipant());
						} else {
							match.setAway(group.getResults().get(0).getParticipant());
							match.setHome(group.getResults().get(1).getParticipant());
						}
						
						matches.add(match);
					}
					
					boolean replaceRound = false;
					
					// Existing matches stay unless the count is wrong (exact without best-of, at
					// least the majority with it) or an expected pairing, compared by Match
					// equality, is missing; a replacement discards any entered matches.
					if (!headToHeadBestOf && round.getMatches().size() != matches.size() || headToHeadBestOf 
							&& round.getMatches().size() < matches.size() || !round.getMatches().containsAll(matches)) {
						replaceRound = true;
					}
					
					if (replaceRound) {
						round.getMatches().clear();
						round.getMatches().addAll(matches);
					}
				}
			}
		}
	}
	
	/**
	 * Round-robin stages return themselves; knockout stages return a copy merged into one group
	 * holding every entry in group order and one round of bracketSize / 2 waiting matches, e.g. 5
	 * participants give 4 matches.
	 */
	public Stage toSingleGroup() {
		Stage stage = this;
		
		if (type != StageType.GROUP) {
			stage = copyStage(tournament);
		
			int bracketSize = getBracketSize();
			
			// Replaces the copied groups with one new empty group only when the copy holds a
			// different number of groups.
			stage.setGroupCount(1);
			
			Group destGroup = stage.getGroups().get(0);
			
			for (Group sourceGroup : groups) {
				for (Result result : sourceGroup.getResults()) {
					destGroup.getResults().add(result);
				}
			}
			
			int matchCount = bracketSize / 2;
			Round round = new Round("", destGroup);
	
			for (int i = 0; i < matchCount; i++) {
				Match match = new Match(round);
				
				match.setHome(Participant.WAITING);
				match.setAway(Participant.WAITING);
				
				round.getMatches().add(match);
			}
	
			destGroup.getRounds().add(round);
		}
		
		return stage;
	}
	
	/**
	 * For elimination and preliminaries, build single rounds' content.
	 * 
	 * @param context The context.
	 * @param roundNumber The round number, reverse order.
	 * @param stageSize The stage size, which may differ from bracketSize.
	 * @return The round.
	 */
	public Round buildRound(Context context, int roundNumber, int stageSize) {
		Round round = null;
		
		if (type == StageType.PRELIMINARIES) {
			String name;
			
			// roundNumber counts back from the final: 1 is the final, 2 the semifinals, 3 the
			// quarterfinals, and other values name the round after the bracket size.
			switch (roundNumber) {
			case 1: 
				name = context.getString(R.string.finals); 
				break;
			case 2: 
				name = context.getString(R.string.semifinals); 
				break;
			case 3: 
				name = context.getString(R.string.quarterfinals);
				break;
			default: 
				name = context.getString(R.string.round_of, getBracketSize());
				break;
			}
			
			// The round belongs to a new group outside this stage's list and gathers the same
			// Match objects from every group's rounds.
			round = new Round(name, new Group(this));
			
			for (final Group group : groups) {
				for (final Round r : group.getRounds()) {
					round.getMatches().addAll(r.getMatches());
				}
			}
		} else if (type == StageType.DOUBLE_ELIMINATION) {
			String name = "";
			int bracketSize = getBracketSize();
			
			if (bracketSize == stageSize) {
				if (losers) {
					if (roundNumber % 2 == 0) {
						name = context.getString(R.string.losers_round, context.getString(R.string.finals), "I");
					} else {
						name = context.getString(R.string.losers_round, context.getString(R.string.finals), "II");
					}
				} else {
					name = context.getString(R.string.winners_round, context.getString(R.string.finals));
				}
			} else if (bracketSize == stageSize * 2) {
				if (losers) {
					if (roundNumber % 2 == 0) {
						name = context.getString(R.string.losers_round, context.getString(R.string.semifinals), "I");
					} else {
						name = context.getString(R.string.losers_round, context.getString(R.string.semifinals), "II");
					}
				} else {
					name = context.getString(R.string.winners_round, context.getString(R.string.semifinals));
				}
			} else if (bracketSize == stageSize * 4) {
				if (losers) {
					if (roundNumber % 2 == 0) {
						name = context.getString(R.string.losers_round, context.getString(R.string.quarterfinals), "I");
					} else {
						name = context.getString(R.string.losers_round, context.getString(R.string.quarterfinals), "II");
					}
				} else {
					name = context.getString(R.string.winners_round, context.getString(R.string.quarterfinals));
				}
			} else {
				if (losers) {
					if (roundNumber % 2 == 0) {
						name = context.getString(R.string.losers_round, context.getString(R.string.round_of, bracketSize), "I");
					} else {
						name = context.getString(R.string.losers_round, context.getString(R.string.round_of, bracketSize), "II");
					}
				} else {
					name = context.getString(R.string.winners_round, context.getString(R.string.round_of, bracketSize));
				}
			}
			
			round = new Round(name, new Group(this));
			
			for (final Group group : groups) {
				for (Round r : group.getRounds()) {
					round.getMatches().addAll(r.getMatches());
				}
			}
		}
		
		// Round-robin stages get null.
		return round;		
	}

	/**
	 * With a single group, inserts a copy of the last round's first match as a new first round.
	 */
	public void prependRoundCopy(Context context) {
		// Needs a single group with at least one round: the first match of the last round is
		// copied into a new round named after the next round number and placed at the front, e.g.
		// with 3 rounds the new first round is labelled 4.
		if (groups.size() == 1) {
			Group group = groups.get(0);
			
			int roundSize = group.getRounds().size();
			
			if (roundSize > 0) {
				Round firstRound = group.getRounds().get(roundSize - 1);
				Round round = new Round(context.getString(R.string.round, ++roundSize), group);
				
		        Match copy = new Match(round);
		        
		        copy.setAway(firstRound.getMatches().get(0).getAway());
		        copy.setHome(firstRound.getMatches().get(0).getHome());
		        
		        round.getMatches().add(copy);				
				group.getRounds().add(0, round);
			}
		}				
	}
	
	public Stage copyStage(Tournament tournament) {
		return copyStageShifted(tournament, 0);	
	}
	
	/**
	 * @param shift Passed on to the copied groups.
	 */
	public Stage copyStageShifted(Tournament tournament, int shift) {
		// The constructor needs a non-null tournament and runs applyType while the group list is
		// empty, so copied groups skip applyTournamentType; the tie breaking it derives is
		// overwritten below.
		Stage stage = new Stage(tournament);
		
		for (int i = 0; i < groups.size(); i++) {
			// Groups are copied before the settings below are assigned, so each copy is attached
			// to a stage still holding default settings at that moment.
			stage.groups.add(groups.get(i).copy(stage, shift));
		}
		
		stage.extra = extra;
		stage.headToHead = headToHead;
		stage.headToHeadBestOf = headToHeadBestOf;
		stage.losers = losers;
		stage.numberOfFinalists = numberOfFinalists;
		stage.numberOfParticipants = numberOfParticipants;
		// Tie breaking that was never set, as for a stage made with the no-argument constructor,
		// stays unset in the copy.
		stage.tieBreaking = tieBreaking == null ? null : tieBreaking.copy();
		stage.type = type;
		stage.unmodifiable = unmodifiable;
		
		return stage;
	}
	
	@Override
	public String toString() {
		// Prints the type's constant name, e.g. GROUP.
		return type.name();
	}
}
