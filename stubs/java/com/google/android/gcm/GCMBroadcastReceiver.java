/*
 * Subclasses must name the service; the library has a default.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's GCM client library (not had here): hands each GCM intent to the service
 * that getGCMIntentServiceClassName names.
 */
public abstract class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	protected abstract String getGCMIntentServiceClassName(Context context);
}
