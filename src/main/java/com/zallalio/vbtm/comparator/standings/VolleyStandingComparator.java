package com.zallalio.vbtm.comparator.standings;

import com.zallalio.vbtm.beans.impl.VolleyScore;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.StageType;

import java.util.Iterator;

/**
 * Orders results for a standings table: a negative value puts result1 ahead of result2. A null
 * result sorts ahead of a non-null one.
 */
public class VolleyStandingComparator extends com.zallalio.vbtm.comparator.ResultComparator {
	
	public VolleyStandingComparator(Group group) {
		super(group);
	}
	
	@Override
	public int compareResults(Result result1, Result result2) {
		int c;
		
		if (result1 == result2) {
			c = 0;
		} else if (result1 == null) {
			c = -1;
		} else if (result2 == null) {
			c = 1;
		} else {
			// Outside group stages, dummy participants sort last. A waiting participant ties with
			// anything. A participant that is not normal goes ahead of a normal one.
			if (group.getStage().getType() != StageType.GROUP) {
				if (result1.getParticipant().isDummy() && result2.getParticipant().isDummy()) {
					return 0;
				}
				if (result2.getParticipant().isDummy()) {
					return -1;
				}
				if (result1.getParticipant().isDummy()) {
					return 1;
				}
				if (result1.getParticipant().isWaiting() || result2.getParticipant().isWaiting()) {
					return 0;
				}
				if (!result1.getParticipant().isNormal() && result2.getParticipant().isNormal()) {
					return -1;
				}
				if (result1.getParticipant().isNormal() && !result2.getParticipant().isNormal()) {
					return 1;
				}
			}
			// Final standings sort after non-final ones. Two final standings tie outright, without
			// any name comparison.
			if (result1.getStanding().isFinal() && result2.getStanding().isFinal()) {
				c = 0;
			} else if (!result1.getStanding().isFinal() && result2.getStanding().isFinal()) {
				c = -1;
			} else if (result1.getStanding().isFinal() && !result2.getStanding().isFinal()) {
				c = 1;
			} else {
				// Every standing in this group must be a VolleyStanding, or the cast throws
				// ClassCastException.
				VolleyStanding standing1 = (VolleyStanding) result1.getStanding();
				VolleyStanding standing2 = (VolleyStanding) result2.getStanding();
				if (group.getStage().getType() == StageType.GROUP) {
					if (!result1.getParticipant().isNormal() && result2.getParticipant().isNormal()) {
						return -1;
					}
					if (result1.getParticipant().isNormal() && !result2.getParticipant().isNormal()) {
						return 1;
					}
					if (standing1.getPoints().getTotal() > standing2.getPoints().getTotal()) {
						return -1;
					}
					if (standing1.getPoints().getTotal() < standing2.getPoints().getTotal()) {
						return 1;
					}
					// Apply the configured tie breakers in order
					Iterator<Integer> iterator = group.getStage().getTieBreaking().getChosenRules().iterator();
					while (iterator.hasNext()) {
						// Codes: 0 match value, 1 wins, 2 sets won, 3 head-to-head. Unknown codes
						// are skipped. In each case the larger value ranks first.
						switch (iterator.next().intValue()) {
							case 0:
								if (standing1.getWon().getTotal() > standing2.getWon().getTotal()) {
									return -1;
								}
								if (standing1.getWon().getTotal() < standing2.getWon().getTotal()) {
									return 1;
								}
								break;
							case 1:
								if (standing1.getWins() > standing2.getWins()) {
									return -1;
								}
								if (standing1.getWins() < standing2.getWins()) {
									return 1;
								}
								break;
							case 2:
								if (standing1.getWonSets().getTotal() > standing2.getWonSets().getTotal()) {
									return -1;
								}
								if (standing1.getWonSets().getTotal() < standing2.getWonSets().getTotal()) {
									return 1;
								}
								break;
							case 3:
								// Head-to-head: the latest match between both participants decides
								for (int index = group.getRounds().size() - 1; index >= 0; index--) {
									// Rounds are scanned from last to first. The first round
									// holding a match between the two ends the scan, even when
									// that match is unplayed or has no winner; the next tie
									// breaker then applies.
									Match match = new Match((Round) group.getRounds().get(index));
									match.setHome(result1.getParticipant());
									match.setAway(result2.getParticipant());
									Match playedMatch = match.findOtherMatch();
									if (playedMatch != null) {
										if (playedMatch.isPlayable()) {
											ScoreGame game = ((VolleyScore) playedMatch.getScore()).getScore().tallyWins();
											// The stored match may have the sides swapped, so
											// isReversedOf maps its winner back to result1.
											if (match.equals(playedMatch) && game.isHomeAhead() || match.isReversedOf(playedMatch) && game.isAwayAhead()) {
												return -1;
											}
											if (match.equals(playedMatch) && game.isAwayAhead() || match.isReversedOf(playedMatch) && game.isHomeAhead()) {
												return 1;
											}
										}
										break;
									}
								}
								break;
							default:
								break;
						}
					}
					// Weight is the last numeric criterion once every configured tie breaker is
					// level.
					if (result1.getParticipant().getWeight() > result2.getParticipant().getWeight()) {
						return -1;
					}
					if (result1.getParticipant().getWeight() < result2.getParticipant().getWeight()) {
						return 1;
					}
				} else {
					if (standing1.getWon().getTotal() > standing2.getWon().getTotal()) {
						return -1;
					}
					if (standing1.getWon().getTotal() < standing2.getWon().getTotal()) {
						return 1;
					}
					// A golden set is stored only when the selected rule's tie holds, and then decides.
					if (standing1.getScoredGoldenSet().getTotal() > standing2.getScoredGoldenSet().getTotal()) {
						return -1;
					}
					if (standing1.getScoredGoldenSet().getTotal() < standing2.getScoredGoldenSet().getTotal()) {
						return 1;
					}
					if (group.getStage().getTieBreaking().getSelectedRules().contains(1)) {
						if (standing1.getPoints().getTotal() > standing2.getPoints().getTotal()) {
							return -1;
						}
						if (standing1.getPoints().getTotal() < standing2.getPoints().getTotal()) {
							return 1;
						}
					}
					if (standing1.getWonSets().getTotal() > standing2.getWonSets().getTotal()) {
						return -1;
					}
					if (standing1.getWonSets().getTotal() < standing2.getWonSets().getTotal()) {
						return 1;
					}
					// Tie breaker 0 compares points only when sets and games won and lost are all
					// identical.
					if (group.getStage().getTieBreaking().getSelectedRules().contains(0) && standing1.getLossSets().getTotal() == standing2.getLossSets().getTotal()
							&& standing1.getWonSets().getTotal() == standing2.getWonSets().getTotal() && standing1.getLoss().getTotal() == standing2.getLoss().getTotal()
							&& standing1.getWon().getTotal() == standing2.getWon().getTotal()) {
						if (standing1.getPoints().getTotal() > standing2.getPoints().getTotal()) {
							return -1;
						}
						if (standing1.getPoints().getTotal() < standing2.getPoints().getTotal()) {
							return 1;
						}
					}
					// Weight decides only once both have played the full match count of a limited
					// stage. In a best-of stage it decides once result1 has played at least
					// once.
					if (standing1.getWins() == standing2.getWins() && !group.getStage().isHeadToHeadBestOf() && standing1.getWins() == group.getStage().getHeadToHead()
							|| group.getStage().isHeadToHeadBestOf() && standing1.getWins() > 0) {
						if (result1.getParticipant().getWeight() > result2.getParticipant().getWeight()) {
							return -1;
						}
						if (result1.getParticipant().getWeight() < result2.getParticipant().getWeight()) {
							return 1;
						}
					}
				}
				// Last resort is natural String order of participant names, and only when
				// alphabetical is set.
				c = alphabetical ? result1.getParticipant().toString().compareTo(result2.getParticipant().toString()) : 0;
			}
		}
			
		return c;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		// Arguments that are not Result objects throw ClassCastException.
		final Result result1 = (Result) object1;
		final Result result2 = (Result) object2;
		
		return compareResults(result1, result2);
	}
	
}
