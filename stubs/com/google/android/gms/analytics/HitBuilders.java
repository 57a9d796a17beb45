// Stands in for Google Analytics' HitBuilders: builds the parameter map of a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits.
 */
public class HitBuilders {

	/**
	 * Builds a screen-view hit.
	 */
	public static class AppViewBuilder {

		public Map<String, String> build() {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("&t", "screenview");
			return params;
		}
	}
}
