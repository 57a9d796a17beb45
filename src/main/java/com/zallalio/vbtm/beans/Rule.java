package com.zallalio.vbtm.beans;

/**
 * A tie-breaking rule: its id within the tie breaking and its display name. Two rules are equal
 * when their ids are.
 */
public class Rule {

	private final int id;
	private final String name;

	public Rule(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Rule && ((Rule) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
