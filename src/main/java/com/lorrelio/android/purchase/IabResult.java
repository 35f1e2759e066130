/*
 * An immutable pair of a response code and its message. PurchaseService builds these and compares
 * the code with its BILLING_RESPONSE_RESULT constants.
 */
package com.lorrelio.android.purchase;

/**
 * Google Play billing's response code for a request, with a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}
}
