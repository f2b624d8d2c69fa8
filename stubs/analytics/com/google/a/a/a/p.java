package com.google.a.a.a;

import android.util.Log;

/**
 * Stand-in for the analytics tracker that the app calls under this name: no served package holds
 * it. It only logs each call, with the members the app's own code uses.
 */
public class p {

	private static final p tracker = new p();

	public static p b() {
		return tracker;
	}

	/** An event: category, action, label and value. */
	public void a(String category, String action, String label, long value) {
		Log.i("Analytics", "event " + category + " " + action + " " + label + " " + value);
	}

	/** A screen view. */
	public void c(String screen) {
		Log.i("Analytics", "view " + screen);
	}
}
