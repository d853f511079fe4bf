/*
 * Stand-in for the ad request of the ads SDK: it only keeps the test device ids it is given.
 */
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {

	final Set<String> testDevices = new LinkedHashSet<String>();

	/**
	 * Adds a test device id.
	 */
	public AdRequest a(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}
}
