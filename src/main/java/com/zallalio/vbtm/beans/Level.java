/*
 * Models one logo layer: an ordered item list whose first fixed entries stay put, a z-index, a
 * visibility flag and a LevelType. copy is deep, and each copied item points back at the new
 * level. Equality and hash use only the z-index, so levels sharing a z-index are equal whatever
 * their items.
 */
package com.zallalio.vbtm.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Level implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<LevelItem> items = new ArrayList<>();

	private int fixed;
	private int zIndex;
	private boolean visible = true;
	private LevelType type;

	@Override
	public Object clone() {
		return copy();
	}

	public Level() {
	}

	public Level(LevelType type) {
		this();
		this.type = type;
	}

	public int getFixed() {
		return fixed;
	}

	public void setFixed(int fixed) {
		this.fixed = fixed;
	}

	public List<LevelItem> getItems() {
		return items;
	}

	public LevelType getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The argument becomes the visibility flag as is: true makes the level visible.
	 */
	public void setVisible(boolean hidden) {
		this.visible = hidden;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public LevelItem addItem(LevelItem item) {
		items.add(item);
		return item;
	}

	public LevelItem getItem(int index) {
		return items.get(index);
	}

	public LevelItem removeItem(int index) {
		return items.remove(index);
	}

	/**
	 * Example with fixed 1 and items A B C D (3 variable): count 1 removes index 3 then 2, leaving
	 * A B; from A B C, count 5 appends copies of index 1 (B), index 2 (C), then B again. Growing
	 * needs at least one variable item, since the first copy reads index fixed. A count of 0 or
	 * less, or equal to the current one, leaves the list alone and returns false.
	 */
	public boolean setItemCount(int count) {
		boolean changed = false;
		int vc = getVariableCount();
		if ((vc != count) && (count > 0)) {
			while (vc > count) {
				removeItem(fixed + (vc - 1));
				vc--;
				changed = true;
			}
			while (vc < count) {
				addItem(getItem(fixed + (vc % 2)).copyWithLevel(this));
				vc++;
				changed = true;
			}
		}
		return changed;
	}

	public int getVariableCount() {
		// Clamped at 0 so a fixed count above the list size gives no negative tail.
		return Math.max(0, items.size() - fixed);
	}

	public Level copy() {
		Level copy = new Level();
		copy.fixed = fixed;
		for (LevelItem item : items) {
			copy.addItem(item.copyWithLevel(copy));
		}
		copy.type = type;
		copy.visible = visible;
		copy.zIndex = zIndex;
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof Level) {
			Level other = (Level) obj;
			equals = zIndex == other.zIndex;
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return zIndex;
	}

	@Override
	public String toString() {
		return zIndex + " - " + type;
	}

}
