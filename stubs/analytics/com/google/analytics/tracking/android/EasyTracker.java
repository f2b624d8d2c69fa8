package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics entry point that hands out the app's tracker: no served package holds
 * it.
 */
public class EasyTracker {

	private static final Tracker tracker = new Tracker();

	public static Tracker getTracker() {
		return tracker;
	}
}
