/*
 * Holds the GCM sender id and wraps GCMRegistrar registration for the current activity.
 * registerToGCM and unregisterToGCM first run CheckGCMEnv. When the device or manifest check
 * throws, they return false without calling GCMRegistrar.
 */
package com.lorrelio.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.lorrelio.android.Global;

public class GCMUtil {
	
	private static String GCM_SENDERID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Only logs each intent it receives.
	 */
	final public static BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("broadReceiver", "intent");
		}

	};

	public static boolean CheckGCMEnv() 
	{
		try {
			GCMRegistrar.checkDevice(Global.getCurrentActivity());
			GCMRegistrar.checkManifest(Global.getCurrentActivity());
			Log.e("gcm check", "android push env is okay");
			return true;
		} catch (Exception ex) {
			Log.e("gcm check", "android push env is failed");
			return false;
		}
	}
	
	public static String getSenderID() {
		return GCM_SENDERID;
	}
	
	/**
	 * Must be called before GCMIntentService is constructed, because its constructor reads the id.
	 */
	public static void setSenderID(String senderID) {
		GCM_SENDERID = senderID;
	}
	
	public static boolean registerToGCM() 
	{
		if(CheckGCMEnv()) {
			GCMRegistrar.register(Global.getCurrentActivity(), GCM_SENDERID);
			return true;
		}
		return false;
	}
	
	public static boolean unregisterToGCM() 
	{
		 if(!CheckGCMEnv()) {
			 return false;
		 } 
		 GCMRegistrar.unregister(Global.getCurrentActivity());
		 
		 return true;
	}
}
