package com.zallalio.vbtm.beans;

import com.zallalio.vbtm.model.Tournament;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for one tournament list; the getter returns the list itself, so callers edit
 * it in place.
 */
public class ListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Tournament> tournaments = new ArrayList<>();

	public List<Tournament> getTournaments() {
		return tournaments;
	}

}
