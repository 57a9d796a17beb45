// Stands in for Google Analytics' Tracker: takes screen names and hits and records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Sends hits to analytics. Nothing is recorded or sent.
 */
public class Tracker {

	/** Sets the screen later hits belong to; not recorded. */
	public void setScreenName(String screenName) {
	}

	/** Sends a hit built by HitBuilders; not recorded. */
	public void send(Map<String, String> params) {
	}
}
