package com.zallalio.vbtm.model;

import java.io.Serializable;

/**
 * A single game in a set. Even though the game may reflect the number of points scored during the game, we treat it as a single
 * game to allow additional functionality that is calculated based upon the number of points scored.  e.g. How many games
 * did the home team/away team win?
 */
public class ScoreGame implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int awayValue;
	private int homeValue;
	/**
	 * While set, both values read as -1, the total reads as -1, and no ahead or tied check holds,
	 * so the game counts as unplayed.
	 */
	private boolean useDefault;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public ScoreGame() {
		super();
	}
	
	public ScoreGame(boolean useDefault) {
		this();
		
		this.useDefault = useDefault;
	}

	/**
	 * The default flag stays off here, so both values count at once.
	 */
	public ScoreGame(int home, int away) {
		this.awayValue = away;
		this.homeValue = home;
	}
	
	public int getAwayValue() {
		return useDefault ? -1 : awayValue;
	}

	/**
	 * Any explicit value or addition clears the default flag.
	 */
	public void setAwayValue(int away) {
		this.awayValue = away;
		clearUseDefault();
	}

	public int getHomeValue() {
		return useDefault ? -1 : homeValue;
	}

	public void setHomeValue(int home) {
		this.homeValue = home;
		clearUseDefault();
	}

	public int getTotal() {
		// e.g. home 25 and away 23 gives 48.
		return useDefault ? -1 : awayValue + homeValue;
	}
	
	public boolean isAwayAhead() {
		return !useDefault && awayValue > homeValue;
	}
	
	public boolean isHomeAhead() {
		return !useDefault && awayValue < homeValue;
	}
	
	public boolean isTied() {
		return !useDefault && awayValue == homeValue;
	}

	public void incrementAway() {
		addAway(1);
	}
		
	public void addAway(int amount) {
		awayValue += amount;
		clearUseDefault();
	}

	public void incrementHome() {
		addHome(1);
	}
	
	
	public void addHome(int amount) {
		homeValue += amount;
		clearUseDefault();
	}	
	
	public void setAwayFrom(ScoreGame game) {
		if (game != null && !game.isUseDefault()) {
			setAwayValue(game.getAwayValue());
		} else {
			// The flag must be raised after the setter, since setAwayValue clears it.
			setAwayValue(0);
			useDefault = true;
		}
	}
	
	public void setHomeFrom(ScoreGame game) {
		if (game != null && !game.isUseDefault()) {
			setHomeValue(game.getHomeValue());
		} else {
			// The flag must be raised after the setter, since setHomeValue clears it.
			setHomeValue(0);
			useDefault = true;
		}
	}
	
	
	public boolean isUseDefault() {
		return useDefault;
	}
	
	public void clearUseDefault() {
		useDefault = false;
	}
	
	/**
	 * Leaves the default flag unchanged, so a default game still reads as -1.
	 */
	public void resetScores() {
		awayValue = 0;
		homeValue = 0;
	}
	
	public void addFrom(ScoreGame game) {
		// don't want to blow away current values if the incoming game is null or useDefault
		if (game != null && !game.isUseDefault()) {
			addAway(game.getAwayValue());	
			addHome(game.getHomeValue());
		}
	}
	
		
	public ScoreGame copy() {
		ScoreGame copy = new ScoreGame();
		
		copy.awayValue = awayValue;
		copy.homeValue = homeValue;
		copy.useDefault = useDefault;
		
		return copy;
	}	
		
	@Override
	public String toString() {
		return "[" + getHomeValue() + " - " + getAwayValue() + "]";
	}
}
