/*
 * Forwards each broadcast this receiver gets to a new AppsFlyerLib instance, passing the same
 * context and intent unchanged.
 */
package com.lorrelio.android.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

public class ChannelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new AppsFlyerLib().onReceive(context, intent);
	}
}
