package com.zallalio.vbtm.beans;

/**
 * Fixed-size row of string cells, each with a flag. setNumber stores a number's text and sets the
 * flag, while setValue stores text without touching it, so isSet is true only for cells filled by
 * setNumber.
 */
public final class ScoreTable {

	private final int size;
	private final boolean[] flags;
	private final String[] values;

	public ScoreTable(int size) {
		this.size = size;
		this.flags = new boolean[size];
		this.values = new String[size];
	}

	public int getSize() {
		return size;
	}

	public boolean isSet(int n) {
		return flags[n];
	}

	public void setNumber(int n, int value) {
		values[n] = value + "";
		flags[n] = true;
	}

	public String getValue(int n) {
		return values[n];
	}

	public void setValue(int n, String value) {
		values[n] = value;
	}

}
