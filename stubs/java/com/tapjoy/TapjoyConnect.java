/*
 * Only logs actions; context and secretKey are ignored.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK (an ad service, not had here): keeps the app id that it was
 * connected with and logs each completed action with it.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance = null;
	private final String appId;

	private TapjoyConnect(String appId) {
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
		Log.i("TapjoyConnect", "action complete: " + actionId + " for app " + appId);
	}
}
