// Stands in for Google Mobile Ads' AdSize: the banner sizes in dp.
package com.google.android.gms.ads;

/**
 * The size of a banner, in density-independent pixels.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
