// Stands in for Google Mobile Ads' AdRequest: an ad request, built by its Builder.
package com.google.android.gms.ads;

/**
 * An ad request.
 */
public final class AdRequest {

	/** The request was fine but no ad came back. */
	public static final int ERROR_CODE_NO_FILL = 3;

	AdRequest() {
	}

	/**
	 * Builds an AdRequest.
	 */
	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
