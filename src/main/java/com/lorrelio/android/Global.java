/*
 * Keeps one activity in a static field. MainActivity.onCreate sets it, and until then it is null.
 * Each later call replaces the previous activity.
 */
package com.lorrelio.android;

import android.app.Activity;

/**
 * Hands out the activity that the start set, for the static device, push and sign-in calls.
 */
public class Global {
	private static Activity currentActivity = null;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
