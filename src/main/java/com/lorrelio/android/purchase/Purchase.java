/*
 * Parses one purchase's JSON into immutable fields and keeps the separate signature string as
 * given. Missing keys don't throw: optString gives an empty string, and optLong or optInt give 0,
 * so only malformed JSON raises JSONException. PurchaseService builds these from the purchase
 * screen's result and from the owned-purchase lists.
 */
package com.lorrelio.android.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase JSON and its signature.
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mSignature;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getSignature() {
		return mSignature;
	}
}
