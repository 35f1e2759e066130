/*
 * Holds only SSO_WITH_FALLBACK.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): how a session signs in.
 */
public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
