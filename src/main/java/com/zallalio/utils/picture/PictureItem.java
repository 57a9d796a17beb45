package com.zallalio.utils.picture;

import android.graphics.Path;

/**
 * A named shape.
 */
public class PictureItem {

	private final String name;
	private final Path path;

	public PictureItem(String name, Path path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns a copy, so the caller may transform it without changing the shape.
	 */
	public Path getPath() {
		return new Path(path);
	}

}
