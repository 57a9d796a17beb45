package com.zallalio.utils;

import android.graphics.PointF;

/**
 * android.graphics.PointF with distance and vector helpers that delegate to MathUtils.
 */
public final class MathUtils$PointF extends PointF {

	public MathUtils$PointF() {
		super();
	}

	public MathUtils$PointF(float x, float y) {
		super(x, y);
	}

	/**
	 * Returns the raw offset to (x2,y2), not a unit vector.
	 */
	public MathUtils$PointF vectorTo(float x2, float y2) {
		return MathUtils.vectorBetween(x, y, x2, y2);
	}

	public double distanceTo(MathUtils$PointF otherPoint) {
		return distanceBetween(this, otherPoint);
	}

	public static double distanceBetween(MathUtils$PointF point1, MathUtils$PointF point2) {
		return MathUtils.distanceBetween(point1.x, point1.y, point2.x, point2.y);
	}
}
