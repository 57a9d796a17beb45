package com.zallalio.utils;

public class MathUtils {

	/**
	 * android.graphics.PointF with distance and vector helpers that delegate to MathUtils.
	 */
	public static final class PointF extends android.graphics.PointF {

		public PointF() {
			super();
		}

		public PointF(float x, float y) {
			super(x, y);
		}

		/**
		 * Returns the raw offset to (x2,y2), not a unit vector.
		 */
		public PointF vectorTo(float x2, float y2) {
			return MathUtils.vectorBetween(x, y, x2, y2);
		}

		public double distanceTo(PointF otherPoint) {
			return distanceBetween(this, otherPoint);
		}

		public static double distanceBetween(PointF point1, PointF point2) {
			return MathUtils.distanceBetween(point1.x, point1.y, point2.x, point2.y);
		}
	}

	/**
	 * Calculates an x value given a distance and an angle from the y axis
	 * 
	 * @param x
	 *            Origin x value
	 * @param radius
	 *            Distance from origin
	 * @param clockwiseAngleFromY
	 *            Angle in degrees clockwise from Y axis
	 * @return Calculated x point
	 */
	public static float polarX(float x, float radius, float clockwiseAngleFromY) {
		// For example, x 0, radius 10 and angle 90 give 10.
		clockwiseAngleFromY = (float) Math.toRadians(clockwiseAngleFromY);
		return (float) (x + (Math.sin(clockwiseAngleFromY) * radius));
	}

	/**
	 * Calculates a y value given a distance and an angle from the y axis
	 * 
	 * @param y
	 *            Origin y value
	 * @param radius
	 *            Distance from origin
	 * @param clockwiseAngleFromY
	 *            Angle in degrees clockwise from Y axis
	 * @return Calculated y point
	 */
	public static float polarY(float y, float radius, float clockwiseAngleFromY) {
		clockwiseAngleFromY = (float) Math.toRadians(clockwiseAngleFromY);
		// Subtracted because screen y grows downward: angle 0 places the point radius above the
		// origin, so y 100 and radius 10 give 90.
		return (float) (y - (Math.cos(clockwiseAngleFromY) * radius));
	}

	/**
	 * Calculates a new point given a distance and an angle from an original
	 * point
	 * 
	 * @param point
	 *            original point
	 * @param radius
	 *            Distance from origin
	 * @param rotationAngle
	 *            Angle in degrees clockwise from Y axis
	 * @return Calculated point
	 */
	public static PointF offsetPoint(PointF point, float radius, float rotationAngle) {
		return new PointF(polarX(point.x, radius, rotationAngle), polarY(point.y, radius, rotationAngle));
	}

	public static PointF vectorBetween(float x1, float y1, float x2, float y2) {
		return new PointF(x2 - x1, y2 - y1);
	}

	public static double distanceBetween(float x1, float y1, float x2, float y2) {
		// For example, (0,0) to (3,4) gives 5.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	/**
	 * Intersection point of the segments a1-a2 and b1-b2, or null if they do
	 * not intersect or are parallel
	 */
	public static PointF segmentIntersection(PointF a1, PointF a2, PointF b1, PointF b2) {
		// ua_t and ub_t are the numerators and u_b the shared denominator. u_b is 0 for parallel
		// or collinear segments, so overlapping collinear segments also return null.
		float ua_t = (b2.x - b1.x) * (a1.y - b1.y) - (b2.y - b1.y) * (a1.x - b1.x);
		float ub_t = (a2.x - a1.x) * (a1.y - b1.y) - (a2.y - a1.y) * (a1.x - b1.x);
		float u_b = (b2.y - b1.y) * (a2.x - a1.x) - (b2.x - b1.x) * (a2.y - a1.y);
		if (u_b != 0) {
			float ua = ua_t / u_b;
			float ub = ub_t / u_b;
			// Both parameters must lie in [0,1], ends included, so segments that only touch at an
			// endpoint still intersect.
			if (!(ua < 0) && !(ua > 1) && !(ub < 0) && !(ub > 1)) {
				return new PointF(
						a1.x + ua * (a2.x - a1.x),
						a1.y + ua * (a2.y - a1.y));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
