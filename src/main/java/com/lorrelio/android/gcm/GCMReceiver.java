/*
 * Routes GCM broadcasts to GCMIntentService by its fully qualified name, which must match that
 * class.
 */
package com.lorrelio.android.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.lorrelio.android.gcm.GCMIntentService";
	}
}
