/*
 * Checks two reporting paths with MainActivity started. The install-referrer broadcast must end up
 * stored under "referrer" in the attribution library's private preferences. TapjoyUtil.Complete
 * must log a line naming the action and the app id under the tag read below.
 */
package com.lorrelio.android.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.digitalsky.dragonbane.elite.MainActivity;
import com.lorrelio.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The install referrer and Tapjoy actions, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	@Test
	public void referrerReachesAttributionAndActionsAreReported() {
		MainActivity activity = Host.start();
		// Idling the main looper lets the receivers for this broadcast run before the preferences
		// are read.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", activity.getSharedPreferences(AppsFlyerLib.PREFS, Context.MODE_PRIVATE).getString("referrer", null));

		TapjoyUtil.Complete("level_1");
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapjoyConnect")) {
			// The match is exact, so any change to the message text or to the configured app id
			// fails the test.
			logged |= item.msg.equals("action complete: level_1 for app YOUR_TAPJOY_APP_ID");
		}
		assertTrue(logged);
	}
}
