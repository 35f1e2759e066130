/*
 * Saves the intent's referrer extra to appsflyer preferences.
 */
package com.appsflyer;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the AppsFlyer attribution SDK (an ad service, not had here): keeps the install
 * referrer that the broadcast carries in the app's shared preferences.
 */
public class AppsFlyerLib {
	public static final String PREFS = "appsflyer";

	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("referrer", intent.getStringExtra("referrer")).commit();
	}
}
