/*
 * Describes a logo as a width and height scale, both starting at 1, and a list of Level layers.
 * copy duplicates the scale and deep-copies each level; toString prints width:height, 1:1 by
 * default.
 */
package com.zallalio.vbtm.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Logo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int scaleHeight = 1;
	private int scaleWidth = 1;
	private List<Level> levels = new ArrayList<>();

	@Override
	public Object clone() {
		return copy();
	}

	public int getScaleHeight() {
		return scaleHeight;
	}

	public void setScaleHeight(int scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	public int getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(int scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public List<Level> getLevels() {
		return levels;
	}

	public Logo copy() {
		Logo copy = new Logo();
		copy.scaleHeight = scaleHeight;
		copy.scaleWidth = scaleWidth;
		// When levels is null, the copy keeps its own new empty list.
		if (levels != null) {
			copy.levels = new ArrayList<>();
			for (Level level : levels) {
				copy.levels.add(level.copy());
			}
		}
		return copy;
	}

	@Override
	public String toString() {
		return scaleWidth + ":" + scaleHeight;
	}

}
