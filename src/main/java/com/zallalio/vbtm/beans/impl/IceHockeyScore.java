/*
 * Stores one ice hockey result as three periods plus an optional overtime game, and turns it into
 * HTML and into standings. A null period set means the match is undecided. Overtime counts only
 * when it is non-null and not flagged default. updateStandings and applyResult rebuild the result
 * from two IceHockeyStanding objects through mergeScoreSets. getStanding fills a fresh standing's
 * away halves and getWinnerStanding its home halves, giving 3 points for a regulation win, 2 for
 * an overtime win, 1 for an overtime loss and 0 for a regulation loss.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.beans.IScore;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.ScoreSet;
import com.zallalio.vbtm.model.TournamentType;

public class IceHockeyScore implements IScore {

	private static final long serialVersionUID = 1L;

	private boolean awayForfeited, homeForfeited;
	
	private ScoreSet score;
	private ScoreGame scoreOverTime;
	
	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public void setCompleted(boolean value) {
		awayForfeited = value;
	}

	@Override
	public void setAccepted(boolean value) {
		homeForfeited = value;
	}

	public ScoreSet getScore() {
		return score;
	}

	public ScoreGame getScoreOverTime() {
		return scoreOverTime;
	}

	@Override
	public String describe(Context ctx, ITieBreaking rules, String html) {
		// Slot 0 shows the match total, which includes overtime goals only when overtime has a
		// non-zero score; slots 1 to 3 show only periods whose game exists and is not default.
		if (isDecided()) {
			ScoreGame score = this.score.sumGames();
			if(hasOvertime() && (scoreOverTime.getHomeValue() > 0 || scoreOverTime.getAwayValue() > 0)) {
				score.addAway(scoreOverTime.getAwayValue());
				score.addHome(scoreOverTime.getHomeValue());
			}

			html = html.replace("${txtH0}", "" + score.getHomeValue());
			html = html.replace("${txtA0}", "" + score.getAwayValue());
			html = html.replace("${invH0}", "");
			html = html.replace("${invA0}", "");

			for (int s = 1; s < 4; s++) {
				score = this.score.getGame(s - 1);
				if(score != null && !score.isUseDefault()) {
					html = html.replace("${txtH" + s + "}", "" + score.getHomeValue());
					html = html.replace("${txtA" + s + "}", "" + score.getAwayValue());
					html = html.replace("${invH" + s + "}", "");
					html = html.replace("${invA" + s + "}", "");
				}
			}
		}

		// Slot 4 is overtime; the side ahead in overtime gets the bg-gold class.
		if(hasOvertime() && (scoreOverTime.getHomeValue() > 0 || scoreOverTime.getAwayValue() > 0)) {
			html = html.replace("${txtA" + 4 + "}", "" + scoreOverTime.getAwayValue());
			html = html.replace("${txtH" + 4 + "}", "" + scoreOverTime.getHomeValue());
			html = html.replace("${invA" + 4 + "}", scoreOverTime.isAwayAhead() ? "bg-gold": "");
			html = html.replace("${invH" + 4 + "}", scoreOverTime.isHomeAhead() ? "bg-gold" : "");
		}

		// Runs last so it only fills placeholders the steps above left in place: each missing
		// value becomes a dash and its class becomes none. String.replace swaps every occurrence,
		// so a slot filled earlier has no placeholder left for this loop.
		for(int i = 0; i <= 4; i++) {
			html = html.replace("${txtA" + i + "}", "-");
			html = html.replace("${txtH" + i + "}", "-");
			html = html.replace("${invA" + i + "}", "none");
			html = html.replace("${invH" + i + "}", "none");
		}

		return html;
	}

	@Override
    public IStanding getStanding(ITieBreaking rules) {
        IceHockeyStanding count = new IceHockeyStanding();
		if(isDecided()) {
			ScoreGame score = this.score.sumGames();
			// Away perspective: a regulation loss adds 0 points and a win adds 3. With tied
			// periods the overtime leader decides, giving 1 for an overtime loss or 2 for an
			// overtime win. If overtime is also level or absent, no result counter moves.
			if(score.isHomeAhead()) {
				count.getLoss().incrementAway();
				count.getPoints().addAway(0);
			} else if(score.isAwayAhead()) {
				count.getWon().incrementAway();
				count.getPoints().addAway(3);
			} else if(hasOvertime()) {
				if(scoreOverTime.isHomeAhead()) {
					count.getLossOvertime().incrementAway();
					count.getPoints().addAway(1);
				} else if(scoreOverTime.isAwayAhead()) {
					count.getWonOvertime().incrementAway();
					count.getPoints().addAway(2);
				}
			}
			// Per-period goals go into the away halves by index; a default period still gets empty
			// scored and conceded games, so every index is written.
			int setCount = this.score.getGameCount();
			for(int i = 0; i < setCount; i++) {
				score = this.score.getGame(i);
				ScoreGame scored = new ScoreGame();
				ScoreGame conceded = new ScoreGame();
				if(!score.isUseDefault()) {
					scored.addAway(score.getAwayValue());
					conceded.addAway(score.getHomeValue());
				}
				count.getScored().setGame(i, scored);
				count.getConceded().setGame(i, conceded);
			}
			if(hasOvertime()) {
				count.getScoredOverTime().addAway(scoreOverTime.getAwayValue());
				count.getConcededOverTime().addAway(scoreOverTime.getHomeValue());
			}
		}
		return count;
	}

	@Override
    public IStanding getWinnerStanding(ITieBreaking rules) {
		IceHockeyStanding count = new IceHockeyStanding();
        if(isDecided()) {
			ScoreGame score = this.score.sumGames();
			// Mirror of getStanding for the home side: 3 for a regulation win, 2 or 1 for an
			// overtime win or loss.
			if(score.isHomeAhead()) {
				count.getWon().incrementHome();
				count.getPoints().addHome(3);
			} else if(score.isAwayAhead()) {
				count.getLoss().incrementHome();
				count.getPoints().addHome(0);
			} else if(hasOvertime()) {
				if(scoreOverTime.isHomeAhead()) {
					count.getWonOvertime().incrementHome();
					count.getPoints().addHome(2);
				} else if(scoreOverTime.isAwayAhead()) {
					count.getLossOvertime().incrementHome();
					count.getPoints().addHome(1);
				}
			}
			int setCount = this.score.getGameCount();
			for(int i = 0; i < setCount; i++) {
				score = this.score.getGame(i);
				ScoreGame scored = new ScoreGame();
				ScoreGame conceded = new ScoreGame();
				if(!score.isUseDefault()) {
					scored.addHome(score.getHomeValue());
					conceded.addHome(score.getAwayValue());
				}
				count.getScored().setGame(i, scored);
				count.getConceded().setGame(i, conceded);
			}
			if(hasOvertime()) {
				count.getScoredOverTime().addHome(scoreOverTime.getHomeValue());
				count.getConcededOverTime().addHome(scoreOverTime.getAwayValue());
			}
		}
		return count;
    }

	@Override
    public IStanding getLoserStanding(ITieBreaking rules) {
        return getStanding(rules);
    }

	@Override
	public IStanding getTieStanding(ITieBreaking rules) {
	    return getWinnerStanding(rules);
	}

	@Override
	public int getPoints() {
		// -1 if not played yet, 1 if home is ahead, 2 if away is ahead, 0 otherwise
		if(isDecided()) {
			// Example: periods summing to 2-2 and an overtime with away ahead return 2; tied
			// periods with no overtime, or with a level overtime, fall through to 0.
			if(score.sumGames().isHomeAhead())
				return 1;
			else if(score.sumGames().isAwayAhead())
				return 2;
			else if(hasOvertime()) {
				if (scoreOverTime.isHomeAhead())
					return 1;
				else if (scoreOverTime.isAwayAhead())
					return 2;
			}

			return 0;
		}

		return -1;
	}

	@Override
	public boolean isDecided() {
		return score != null;
	}

	public boolean hasOvertime() {
		// An overtime flagged default counts as not played, which is how updateStandings records a
		// missing overtime.
		return isDecided() && scoreOverTime != null && !scoreOverTime.isUseDefault();
	}

	@Override
	public void updateStandings(IStanding away, IStanding home) {
		// Standings of any other tournament type are ignored and leave this score unchanged.
		if(away.getTournamentType() == getTournamentType() && home.getTournamentType() == getTournamentType()) {
            IceHockeyStanding awayStanding = (IceHockeyStanding) away;
            IceHockeyStanding homeStanding = (IceHockeyStanding) home;
			// In both the period merge and the overtime game, the home standing's total is the
			// first constructor argument. Overtime is rebuilt only when both standings carry a
			// non-default overtime; otherwise a default game marks it absent.
			score = mergeScoreSets(awayStanding.getScored(), homeStanding.getScored());
			if(!homeStanding.getScoredOverTime().isUseDefault() && !awayStanding.getScoredOverTime().isUseDefault()) {
				scoreOverTime = new ScoreGame(homeStanding.getScoredOverTime().getTotal(), awayStanding.getScoredOverTime().getTotal());
			} else {
				scoreOverTime = new ScoreGame(true);
			}
		}
	}

	@Override
	public void reset() {
		awayForfeited = homeForfeited = false;

		score = null;
		scoreOverTime = null;
	}

	@Override
	public void applyResult(Match match, Result away, Result home) {
        // The standing held by the home Result is read as awayStanding and the away Result's
        // standing as homeStanding; both casts expect IceHockeyStanding.
        IceHockeyStanding awayStanding = (IceHockeyStanding) home.getStanding();
        IceHockeyStanding homeStanding = (IceHockeyStanding) away.getStanding();
		score = mergeScoreSets(awayStanding.getScored(), homeStanding.getScored());

		// Overtime is kept only when the merged periods sum to a tie and both sides recorded a
		// non-default overtime; otherwise it stays null.
		this.scoreOverTime = null;
		if (score.sumGames().isTied()) {
			if (!homeStanding.getScoredOverTime().isUseDefault() && !awayStanding.getScoredOverTime().isUseDefault())
				this.scoreOverTime = new ScoreGame(homeStanding.getScoredOverTime().getTotal(), awayStanding.getScoredOverTime().getTotal());
		}
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.ICE_HOCKEY;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public IScore copy() {
		IceHockeyScore obj = new IceHockeyScore();
		obj.awayForfeited = awayForfeited;
		obj.homeForfeited = homeForfeited;

		// Periods and overtime are duplicated through their own copy methods; null fields stay
		// null in the copy.
		if(score != null) obj.score = score.copy();
		if(scoreOverTime != null) obj.scoreOverTime = scoreOverTime.copy();
		return obj;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (isDecided()) {
			sb.append(score.sumGames());
			if(hasOvertime()) {
				sb.append(", OT" + scoreOverTime);
			}
		} else {
			sb.append("[NOT PLAYED YET]");
		}
		return sb.toString();
	}

	public static ScoreSet mergeScoreSets(ScoreSet first, ScoreSet second) {
		// Always builds exactly three periods from indexes 0 to 2 of both sets. A period becomes a
		// default game if either side's game is default; otherwise the new game takes the second
		// set's total first and the first set's total second.
		ScoreSet scored = new ScoreSet(3);
		for(int i = 0; i < 3; i++) {
			ScoreGame one = first.getGame(i), two = second.getGame(i);
			if(two.isUseDefault() || one.isUseDefault()) {
				scored.setGame(i, new ScoreGame(true));
			} else scored.setGame(i, new ScoreGame(two.getTotal(), one.getTotal()));
		}
		return scored;
	}

}
