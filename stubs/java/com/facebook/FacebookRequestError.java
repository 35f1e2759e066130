/*
 * Prints as its message alone.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): the error that a graph request ends with.
 */
public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorMessage;
	}
}
