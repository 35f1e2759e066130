/*
 * Sender ids are ignored and no wake lock is held, unlike the GCM library; a deleted_messages
 * intent needs a numeric total_deleted extra, or parsing throws.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's GCM client library (not had here): turns the REGISTRATION and RECEIVE
 * intents into the callbacks below.
 */
public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				onRecoverableError(context, error);
			} else if (error != null) {
				onError(context, error);
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				onRegistered(context, intent.getStringExtra("registration_id"));
			}
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/**
	 * True asks for a retry, which this stand-in leaves to the next register call.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
