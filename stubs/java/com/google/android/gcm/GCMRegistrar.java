/*
 * register makes no network call and ignores sender ids, neither call stores anything, and
 * checkManifest checks only receivers, not permissions.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for Google's GCM client library and its push service (not had here): register makes a
 * registration id and sends it to the app in the REGISTRATION broadcast, as the push service would.
 */
public final class GCMRegistrar {
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API level 8");
		}
	}

	/**
	 * Fails when the app declares no receiver for the GCM intents.
	 */
	public static void checkManifest(Context context) {
		for (String action : new String[] { INTENT_REGISTRATION, INTENT_RECEIVE }) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds) {
		send(context, "registration_id", UUID.randomUUID().toString());
	}

	public static void unregister(Context context) {
		send(context, "unregistered", context.getPackageName());
	}

	private static void send(Context context, String key, String value) {
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(context.getPackageName());
		context.sendBroadcast(intent.putExtra(key, value));
	}
}
