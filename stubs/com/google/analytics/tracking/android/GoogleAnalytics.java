/*
 * Stand-in for the analytics SDK's entry point, which no registry serves in the form the game
 * calls. It hands out trackers that log their hits instead of sending them.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private Tracker defaultTracker;
	boolean optOut;

	/**
	 * The context is ignored here, though the SDK's getInstance keeps hold of the app context.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * Opts the app out of analytics: its trackers then drop every hit.
	 */
	public void a(boolean optOut) {
		this.optOut = optOut;
	}

	public Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(this, trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * Sets the default tracker.
	 */
	public void a(Tracker tracker) {
		defaultTracker = tracker;
	}
}
