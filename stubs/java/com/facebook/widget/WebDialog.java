/*
 * Builders ignore the context and every parameter but setTo's; show draws no dialog, and success
 * carries an empty Bundle, without the request or post id the SDK returns.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a request or feed dialog, whose show() completes on the main thread, with an error when
 * the session isn't open.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static class BuilderBase<T extends BuilderBase<T>> {
		final Session session;
		final Bundle parameters;
		OnCompleteListener listener;

		BuilderBase(Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters);
		}

		public RequestsDialogBuilder setTo(String id) {
			parameters.putString("to", id);
			return this;
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters);
		}
	}

	private final Session session;
	private final OnCompleteListener listener;

	private WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session == null || !session.isOpened()) {
					listener.onComplete(null, new FacebookException("Session is not open"));
				} else {
					listener.onComplete(new Bundle(), null);
				}
			}
		});
	}
}
