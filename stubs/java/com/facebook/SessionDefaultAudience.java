/*
 * Holds only FRIENDS.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): who sees what the app posts.
 */
public enum SessionDefaultAudience {
	FRIENDS
}
