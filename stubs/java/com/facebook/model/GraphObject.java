/*
 * A class, unlike the SDK's interface.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a graph object, over its JSON.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
