/*
 * Stand-in for the interstitial ads SDK, which no registry serves in the form the game calls. It
 * shows no ad; it logs each call.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public class a {

	private static a instance;

	private Activity activity;

	public static synchronized a a() {
		if (instance == null)
			instance = new a();
		return instance;
	}

	/**
	 * Set up for the activity.
	 */
	public void a(Activity activity) {
		this.activity = activity;
		Log.i("AdBuddiz", "set up for " + activity.getClass().getSimpleName());
	}

	/**
	 * Caches ads for the activity.
	 */
	public void b(Activity activity) {
		// Nothing is fetched here; the SDK downloads ads ahead of showing them.
		Log.i("AdBuddiz", "cache ads for " + activity.getClass().getSimpleName());
	}

	/**
	 * Shows an ad, where one was set up.
	 */
	public void b() {
		Log.i("AdBuddiz", activity == null ? "no ad: not set up" : "no ad to show");
	}
}
