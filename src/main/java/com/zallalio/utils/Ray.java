package com.zallalio.utils;

import android.graphics.Rect;

import com.zallalio.utils.MathUtils.PointF;

/**
 * A ray from an origin through a second point, up to that point.
 */
public class Ray {

	private final PointF origin;
	private final PointF through;

	public Ray(PointF origin, PointF through) {
		this.origin = origin;
		this.through = through;
	}

	/**
	 * Returns the first point where the ray meets an edge of rect, or null if it meets none.
	 */
	public PointF intersect(Rect rect) {
		final PointF topLeft = new PointF(rect.left, rect.top);
		final PointF topRight = new PointF(rect.right, rect.top);
		final PointF bottomRight = new PointF(rect.right, rect.bottom);
		final PointF bottomLeft = new PointF(rect.left, rect.bottom);
		final PointF[][] edges = { { topLeft, topRight }, { topRight, bottomRight },
				{ bottomRight, bottomLeft }, { bottomLeft, topLeft } };
		PointF nearest = null;
		for (PointF[] edge : edges) {
			final PointF hit = MathUtils.segmentIntersection(origin, through, edge[0], edge[1]);
			if (hit != null && (nearest == null || origin.distanceTo(hit) < origin.distanceTo(nearest))) {
				nearest = hit;
			}
		}
		return nearest;
	}

}
