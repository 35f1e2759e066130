/*
 * A dialog's unchecked error.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): an error that a dialog ends with.
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
