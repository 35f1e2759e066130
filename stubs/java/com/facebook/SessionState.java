/*
 * Only four states.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a session's states.
 */
public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED
}
