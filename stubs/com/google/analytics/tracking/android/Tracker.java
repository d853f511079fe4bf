/*
 * Stand-in for the analytics SDK's tracker: each hit is written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final String trackingId;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/**
	 * A screen view.
	 */
	public void a(String screenName) {
		hit("view " + screenName);
	}

	/**
	 * An event with an optional value.
	 */
	public void a(String category, String action, String label, Long value) {
		hit("event " + category + "/" + action + "/" + label + " value " + value);
	}

	/**
	 * An event with a time in ms.
	 */
	public void a(String category, long value, String action, String label) {
		hit("event " + category + "/" + action + "/" + label + " time " + value);
	}

	private void hit(String text) {
		if (!analytics.optOut)
			Log.i("Tracker", trackingId + " " + text);
	}
}
