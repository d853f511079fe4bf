/*
 * Stand-in for the analytics SDK's dispatcher. The stand-in trackers log their hits at once, so a
 * dispatch has nothing left to send; it is logged.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static GAServiceManager instance;

	public static synchronized GAServiceManager getInstance() {
		if (instance == null)
			instance = new GAServiceManager();
		return instance;
	}

	/**
	 * Dispatches the hits.
	 */
	public void c() {
		// Only logs; the real manager sends its queued hits.
		Log.i("GAServiceManager", "dispatch");
	}
}
