/*
 * Holds one entry of a Level: a label plus an optional colour and two optional integer values,
 * each with a bit in flags (0x02 colour, 0x04 value1, 0x08 value2) recording that it was set. Each
 * with-method stores its field, marks its bit and returns this for chaining; copyWithLevel
 * duplicates every field under a new owning level.
 */
package com.zallalio.vbtm.beans;

import java.io.Serializable;

public class LevelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Level level;
	private String label;
	private int flags;
	private int color;
	private int value1;
	private int value2;

	public LevelItem(Level level, String label) {
		this.level = level;
		this.label = label;
	}

	public Level getLevel() {
		return level;
	}

	public int getColor() {
		return color;
	}

	public LevelItem withColor(int color) {
		this.color = color;
		flags |= 0x02;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public LevelItem withLabel(String label) {
		this.label = label;
		return this;
	}

	public int getValue1() {
		return value1;
	}

	public LevelItem withValue1(int value1) {
		this.value1 = value1;
		flags |= 0x04;
		return this;
	}

	public int getValue2() {
		return value2;
	}

	public LevelItem withValue2(int value2) {
		this.value2 = value2;
		flags |= 0x08;
		return this;
	}

	public boolean hasColor() {
		// A value set to 0 still counts as present, since only the bit is checked.
		return (flags & 0x02) > 0;
	}

	public boolean hasValue1() {
		return (flags & 0x04) > 0;
	}

	public boolean hasValue2() {
		return (flags & 0x08) > 0;
	}

	public LevelItem copyWithLevel(Level level) {
		LevelItem copy = new LevelItem(level, label);
		copy.color = color;
		copy.flags = flags;
		copy.value1 = value1;
		copy.value2 = value2;
		return copy;
	}

}
