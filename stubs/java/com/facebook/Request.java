/*
 * Parameters and the HTTP method are ignored and nothing goes over the network; answers are looked
 * up by path in a static map.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a graph request, answered on the main thread from the stand-in's graph, whose content
 * whoever runs it gives with putGraphObject.
 */
public class Request {
	private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public static void putGraphObject(String graphPath, JSONObject object) {
		graph.put(graphPath, object);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject object = graph.get(graphPath);
				if (session == null || !session.isOpened()) {
					callback.onCompleted(new Response(null, new FacebookRequestError("Session is not open")));
				} else if (object == null) {
					callback.onCompleted(new Response(null, new FacebookRequestError("Nothing at " + graphPath)));
				} else {
					callback.onCompleted(new Response(new GraphObject(object), null));
				}
			}
		});
	}
}
