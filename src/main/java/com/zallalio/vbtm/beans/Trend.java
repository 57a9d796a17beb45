package com.zallalio.vbtm.beans;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;

import java.io.Serializable;

/**
 * Keeps up to five matches for one participant in the order added.
 */
public class Trend implements Serializable {

	private static final long serialVersionUID = 1L;

	private Match[] trends = new Match[5];
	private Participant participant;

	public Trend() {
	}

	public Trend(Participant participant) {
		this();
		this.participant = participant;
	}

	public Participant getParticipant() {
		return participant;
	}

	public Match[] getTrends() {
		return trends;
	}

	/**
	 * Fills the first empty slot; a null match, or any match once all five slots are full, is
	 * dropped.
	 */
	public void addMatch(Match match) {
		if (match != null) {
			for (int i = 0; i < trends.length; i++) {
				if (trends[i] == null) {
					trends[i] = match;
					break;
				}
			}
		}
	}

}
