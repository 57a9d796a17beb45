package com.zallalio.vbtm.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents a set of games in the match.  The set is made up of individual games.
 */
public class ScoreSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private ScoreGame[] games;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public ScoreSet() {
		this(0);
	}
	
	public ScoreSet(int gameCount) {
		this(gameCount, false);
	}
	
	public ScoreSet(int gameCount, boolean useDefault) {
		super();

		// size the games correctly and configure them
		games = new ScoreGame[gameCount];		
		for (int i=0; i < getGameCount(); i++) {
			games[i] = new ScoreGame(useDefault);
		}
	}
	
	public void resize(int gameCount, boolean useDefault) {
		int oldSize = getGameCount();
		
		if (gameCount != oldSize) {
			// keep as many scores as possible
			games = Arrays.copyOf(games, gameCount);
			
			// Shrinking only drops trailing games. Growth needs new games, and they get the given
			// default flag.
			if (gameCount > oldSize) {
				// initialize any new scores set
				for (int i=oldSize; i < getGameCount(); i++) {
					games[i] = new ScoreGame(useDefault);
				}
			}
		}
	}
	
	public ScoreGame getGame(int game) {
		// Index must be from 0 to getGameCount()-1, or an ArrayIndexOutOfBoundsException is
		// thrown.
		return games[game];
	}
		
	public void setGame(int game, ScoreGame value) {
		games[game] = value;
	}
	
	public int getGameCount() {
		return games.length;
	}
	
	public ScoreGame sumGames() {
		ScoreGame sum = new ScoreGame();
		
		// sum overall points
		for (ScoreGame game : games) {
			sum.addFrom(game);
		}
		
		return sum;
	}
	
	
	/**
	 * Tied and default games count for neither side, e.g. 25-20, 18-25, 25-23 yields home 2, away
	 * 1.
	 */
	public ScoreGame tallyWins() {
		ScoreGame wins = new ScoreGame();
		
		for (ScoreGame game : games) {
			if (game.isAwayAhead()) {
				wins.incrementAway();
			} else if (game.isHomeAhead()) {
				wins.incrementHome();
			}
		}
		
		return wins;
	}
	
	public void reset() {
		for (ScoreGame game : games) {
			game.resetScores();
		}
	}
	
	public void addSet(ScoreSet set) {
		// we have to be initialized to the same number of games before we can do this		
		if (set != null) {
			// Loops over the incoming set's games, so that set must not have more games than this
			// one.
			for (int i=0; i < set.getGameCount(); i++) {
				getGame(i).addFrom(set.getGame(i));
			}
		}
	}
	
		
	public ScoreSet copy() {
		ScoreSet set = new ScoreSet(getGameCount());
		
		for (int i=0; i < getGameCount(); i++) {
			// Each game is copied, so edits to the copy leave this set untouched.
			set.games[i] = games[i].copy();
		}
		
		return set;
	}	
}
