/*
 * Holds only GET.
 */
package com.facebook;

/**
 * Stand-in for Facebook's Android SDK 3 (a sign-in service, not had here): a graph request's method.
 */
public enum HttpMethod {
	GET
}
