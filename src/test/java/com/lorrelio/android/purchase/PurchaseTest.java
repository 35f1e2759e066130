/*
 * Runs PurchaseHandler through setup, a product query, a canceled and a paid purchase, inventory
 * and consume in one test, against StoreBillingService bound as the store's billing service. Each
 * call's return code says whether it was taken up. The test expects 0 when a call starts, -2 while
 * another request is still running, and -1 before the activity is up. The result itself is awaited
 * as an engine line.
 */
package com.lorrelio.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.digitalsky.dragonbane.elite.MainActivity;
import com.lorrelio.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** Purchases through PurchaseHandler and PurchaseService, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/** The host's part: the purchase screen hands the buy intent's answer back to the activity. */
	private static void answerPurchaseScreen(MainActivity activity, ShadowActivity.IntentSenderRequest before)
			throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about five seconds), for an intent-sender request
		// other than before, since the buy intent may be started some time after request_payment
		// returns; before is null on the first purchase, when none has been made.
		ShadowActivity.IntentSenderRequest request = before;
		for (int i = 0; i < 500 && request == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			request = shadowOf(activity).getLastIntentSenderRequest();
		}
		assertNotSame(before, request);
		// The pending intent saves the answer that StoreBillingService built into the buy intent,
		// so feeding it back with RESULT_OK plays the part of the purchase screen.
		Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
	}

	@Test
	public void purchasesRunThroughTheStore() throws Exception {
		PurchaseHandler.release();
		assertEquals(-1, PurchaseHandler.initial());
		MainActivity activity = Host.start();
		StoreBillingService.addProduct("gem", "Gem", "$1.00");
		StoreBillingService.addProduct("coin", "Coin", "$0.50");
		StoreBillingService.setPays(false);
		// Binding to the com.android.vending component yields this service's binder, so the
		// handler talks to StoreBillingService.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", StoreBillingService.class.getName()),
				Robolectric.setupService(StoreBillingService.class).onBind(null));

		assertEquals(0, PurchaseHandler.initial());
		assertEquals(-2, PurchaseHandler.initial());
		assertEquals("initialFinished 0 Setup successful.", Host.await("initialFinished"));

		assertEquals(0, PurchaseHandler.request_product(new String[] { "gem", "coin" }));
		assertEquals(-2, PurchaseHandler.request_inventory());
		assertEquals("productFinished 0 Products refreshed. gem coin", Host.await("productFinished"));

		assertEquals(0, PurchaseHandler.request_payment("gem", "payload"));
		answerPurchaseScreen(activity, null);
		// An unpaid store answers with response code 1, which comes back as the canceled result.
		assertEquals("paymentFinished 1 User canceled. null", Host.await("paymentFinished"));

		StoreBillingService.setPays(true);
		assertEquals(0, PurchaseHandler.request_payment("gem", "payload"));
		answerPurchaseScreen(activity, shadowOf(activity).getLastIntentSenderRequest());
		assertFalse(PurchaseHandler.handleActivityResult(100066, Activity.RESULT_OK, null));
		// Splitting on spaces puts the code at [1] and the sku at [4]; words [5] and [6] are
		// handed to request_consume as they stand and must come back in the consume line.
		String[] paid = Host.await("paymentFinished").split(" ");
		assertEquals("0 gem", paid[1] + " " + paid[4]);

		assertEquals(0, PurchaseHandler.request_inventory());
		assertEquals("inventoryFinished 0 Inventory refreshed. gem", Host.await("inventoryFinished"));

		assertEquals(0, PurchaseHandler.request_consume("gem", paid[5], paid[6]));
		assertEquals("consumeFinished 0 Successful consume of sku gem gem " + paid[5] + " " + paid[6], Host.await("consumeFinished"));
		// The consumed gem no longer shows in the inventory.
		assertEquals(0, PurchaseHandler.request_inventory());
		assertEquals("inventoryFinished 0 Inventory refreshed.", Host.await("inventoryFinished"));
	}
}
