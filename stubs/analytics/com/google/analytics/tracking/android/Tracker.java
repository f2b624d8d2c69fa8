package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics tracker: no served package holds it. It only logs each call, with the
 * members the app's own code uses.
 */
public class Tracker {

	/** An event: category, action, label and value. */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Analytics", "event " + category + " " + action + " " + label + " " + value);
	}

	/** A screen view. */
	public void sendView(String screen) {
		Log.i("Analytics", "view " + screen);
	}
}
