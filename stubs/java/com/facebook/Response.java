/*
 * Holds either a graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a graph request's answer, its object or its error.
 */
public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
