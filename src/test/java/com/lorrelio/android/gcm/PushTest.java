/*
 * Runs GCM registration, two incoming messages, a registration error and unregistration through
 * GCMUtil and GCMIntentService in one test. The register and unregister calls end in a broadcast
 * that starts GCMIntentService. runStartedService idles the main looper so that this happens, then
 * handles the started intent. Messages and the error are handed to the service directly.
 */
package com.lorrelio.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.digitalsky.dragonbane.elite.MainActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.lorrelio.android.Host;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push registration and messages, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/** The host's part: the GCM broadcast reached GCMReceiver, which started GCMIntentService; run it. */
	private static Intent runStartedService(MainActivity activity) throws Exception {
		// Idling delivers the queued broadcast, so the receiver has started the service before the
		// next started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		return runService(started);
	}

	private static Intent runService(Intent intent) throws Exception {
		// onHandleIntent is protected and declared on the base class, so it is looked up there and
		// called by reflection on a service that Robolectric has set up.
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(Robolectric.setupService(GCMIntentService.class), intent);
		return intent;
	}

	@Test
	public void pushRegistersAndShowsMessages() throws Exception {
		MainActivity activity = Host.start();
		assertTrue(GCMUtil.registerToGCM());
		String regid = runStartedService(activity).getStringExtra("registration_id");
		assertEquals("registerOnGCMResult " + regid + " 0", Host.await("registerOnGCMResult"));

		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Extras arrive URL-encoded: the notification must show %20 as a space and %2B as a plus.
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hello%20there").putExtra("content", "a%2Bb"));
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("Hello there", shadowOf(notification).getContentTitle());
		assertEquals("a+b", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		notifications.cancelAll();
		// A message with no title is expected to post no notification at all.
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("content", "no title"));
		assertEquals(0, shadowOf(notifications).size());

		runService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		// The failed registration is expected with an empty id, hence the two spaces, and code -1.
		assertEquals("registerOnGCMResult  -1", Host.await("registerOnGCMResult"));

		assertTrue(GCMUtil.unregisterToGCM());
		assertEquals(activity.getPackageName(), runStartedService(activity).getStringExtra("unregistered"));
	}
}
