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
public class VolleyResultComparator extends com.zallalio.vbtm.comparator.ResultComparator {
	
	public VolleyResultComparator(Group group) {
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
					if (standing1.getScore().getValue() > standing2.getScore().getValue()) {
						return -1;
					}
					if (standing1.getScore().getValue() < standing2.getScore().getValue()) {
						return 1;
					}
					// Apply the configured tie breakers in order
					Iterator<Integer> iterator = group.getStage().getRules().getGroupTieBreakers().iterator();
					while (iterator.hasNext()) {
						// Codes: 0 match value, 1 wins, 2 sets won, 3 head-to-head. Unknown codes
						// are skipped. In each case the larger value ranks first.
						switch (iterator.next().intValue()) {
							case 0:
								if (standing1.getMatches().getValue() > standing2.getMatches().getValue()) {
									return -1;
								}
								if (standing1.getMatches().getValue() < standing2.getMatches().getValue()) {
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
								if (standing1.getSetsWon() > standing2.getSetsWon()) {
									return -1;
								}
								if (standing1.getSetsWon() < standing2.getSetsWon()) {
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
									Match playedMatch = match.findInRound();
									if (playedMatch != null) {
										if (playedMatch.isPlayed()) {
											ScoreGame game = ((VolleyScore) playedMatch.getScore()).getSetScore().getGame();
											// The stored match may have the sides swapped, so
											// isReverseOf maps its winner back to result1.
											if (match.equals(playedMatch) && game.isHomeWinner() || match.isReverseOf(playedMatch) && game.isAwayWinner()) {
												return -1;
											}
											if (match.equals(playedMatch) && game.isAwayWinner() || match.isReverseOf(playedMatch) && game.isHomeWinner()) {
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
					if (standing1.getMatches().getValue() > standing2.getMatches().getValue()) {
						return -1;
					}
					if (standing1.getMatches().getValue() < standing2.getMatches().getValue()) {
						return 1;
					}
					if (group.getStage().getRules().getKnockoutTieBreakers().contains(1)) {
						if (standing1.getPoints().getValue() > standing2.getPoints().getValue()) {
							return -1;
						}
						if (standing1.getPoints().getValue() < standing2.getPoints().getValue()) {
							return 1;
						}
					}
					if (standing1.getSets().getValue() > standing2.getSets().getValue()) {
						return -1;
					}
					if (standing1.getSets().getValue() < standing2.getSets().getValue()) {
						return 1;
					}
					// Tie breaker 0 compares points only when sets and games won and lost are all
					// identical.
					if (group.getStage().getRules().getKnockoutTieBreakers().contains(0) && standing1.getSets().getLost() == standing2.getSets().getLost()
							&& standing1.getSets().getWon() == standing2.getSets().getWon() && standing1.getGames().getLost() == standing2.getGames().getLost()
							&& standing1.getGames().getWon() == standing2.getGames().getWon()) {
						if (standing1.getPoints().getValue() > standing2.getPoints().getValue()) {
							return -1;
						}
						if (standing1.getPoints().getValue() < standing2.getPoints().getValue()) {
							return 1;
						}
					}
					// Weight decides only once both have played the full match count of a limited
					// stage. In an unlimited stage it decides once result1 has played at least
					// once.
					if (standing1.getPlayed() == standing2.getPlayed() && !group.getStage().isUnlimited() && standing1.getPlayed() == group.getStage().getMatchCount()
							|| group.getStage().isUnlimited() && standing1.getPlayed() > 0) {
						if (result1.getParticipant().getWeight() > result2.getParticipant().getWeight()) {
							return -1;
						}
						if (result1.getParticipant().getWeight() < result2.getParticipant().getWeight()) {
							return 1;
						}
					}
				}
				// Last resort is natural String order of participant names, and only when
				// compareByName is set.
				c = compareByName ? result1.getParticipant().toString().compareTo(result2.getParticipant().toString()) : 0;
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
