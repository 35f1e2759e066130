/*
 * Keeps one static active session; openForRead shows no login, OpenRequest and Builder ignore all
 * but the callback, and state changes only when the posted change runs on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): one active session. openForRead signs in at once with a new access token, and each state
 * change is called back on the main thread.
 */
public class Session {
	private static Session activeSession = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private StatusCallback callback = null;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final void openForRead(OpenRequest openRequest) {
		callback = openRequest.callback;
		change(SessionState.OPENING, null);
		change(SessionState.OPENED, UUID.randomUUID().toString());
	}

	public final void closeAndClearTokenInformation() {
		change(SessionState.CLOSED, null);
	}

	private void change(final SessionState newState, final String token) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				state = newState;
				accessToken = token;
				if (callback != null) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final String getAccessToken() {
		return accessToken;
	}
}
