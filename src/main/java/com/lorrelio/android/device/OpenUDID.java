/*
 * syncContext must run before getOpenUDIDInContext, which otherwise returns null. It reads the id
 * from private preferences. When no id is stored, it creates a random UUID and writes it with
 * commit, so the write is done before the call returns.
 */
package com.lorrelio.android.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per install: made at random the first time and kept in the app's shared preferences, so
 * later calls and later starts give the same id.
 */
public class OpenUDID {
	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";
	private static String openUDID = null;

	public static void syncContext(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		openUDID = prefs.getString(KEY, null);
		if (openUDID == null) {
			openUDID = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, openUDID).commit();
		}
	}

	public static String getOpenUDIDInContext() {
		return openUDID;
	}
}
