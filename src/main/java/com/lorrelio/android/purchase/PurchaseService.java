/*
 * Wraps the billing service's binder. initialize binds the service and, once connected, checks
 * billing support. The request methods need that binding: they build a StoreRequest and return at
 * once. Each request's call runs on a single-thread executor, so store calls run one at a time in
 * the order requested, and its answer is posted to the main looper. A payment is finished by
 * handleActivityResult, which the activity has to forward its results to. finalize unbinds the
 * service.
 */
package com.lorrelio.android.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Store front over Google Play's in-app billing service, version 3. Calls to the store run on one
 * worker thread and listeners are answered on the main thread. Each request returns 0 when it
 * starts and -1 when the service is not set up.
 */
public class PurchaseService {
	public interface QueryInitialFinishedListener {
		void onQueryInitialFinished(IabResult result);
	}

	public interface QueryProductFinishedListener {
		void onQueryProductFinished(IabResult result, Products products);
	}

	/**
	 * purchase is null unless the response is OK.
	 */
	public interface QueryPaymentFinishedListener {
		void onQueryPaymentFinished(IabResult result, Purchase purchase);
	}

	public interface QueryConsumeFinishedListener {
		void onQueryConsumeFinished(IabResult result, String productid, String orderid, String token);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	// Google Play billing's response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * The billing API version sent with every call to the service.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private final Activity mActivity;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so store calls never overlap, and a slow call delays the ones queued behind it.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	/**
	 * Set on connect and cleared on disconnect or finalize. The request methods return -1 while it
	 * is null.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mConnection = null;
	private boolean mDebugLog = false;
	/**
	 * Request code of the purchase screen in flight. handleActivityResult matches it together with
	 * mPaymentListener.
	 */
	private int mRequestCode;
	/**
	 * Non-null only between a started purchase screen and its result. handleActivityResult clears
	 * it, so each result is answered once.
	 */
	private QueryPaymentFinishedListener mPaymentListener = null;

	public PurchaseService(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A call to the store: call runs on the worker and sets result, answer runs on the main thread.
	 */
	private abstract static class StoreRequest {
		IabResult result;

		abstract void call() throws Exception;

		abstract void answer();
	}

	/**
	 * Runs call on the worker. An exception from call becomes an ERROR result that carries the
	 * exception text, so the listener still hears of the failure.
	 */
	private void start(final StoreRequest request) {
		mWorker.execute(new Runnable() {
			public void run() {
				try {
					request.call();
				} catch (Exception e) {
					request.result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Store call failed: " + e);
				}
				if (mDebugLog) {
					Log.d("PurchaseService", request.result.getResponse() + " " + request.result.getMessage());
				}
				// Posting to the main looper keeps every listener call on the main thread,
				// whatever thread started the request.
				mMainHandler.post(new Runnable() {
					public void run() {
						request.answer();
					}
				});
			}
		});
	}

	/**
	 * Chooses the message by code. iabResult(0, "ok", "bad") gives code 0 with "ok"; any other
	 * code is kept with "bad".
	 */
	private static IabResult iabResult(int response, String success, String failure) {
		return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? success : failure);
	}

	/**
	 * Binds the billing service. The listener is called on the main thread with the support
	 * check's result after connecting, or with BILLING_UNAVAILABLE if the bind fails.
	 */
	public void initialize(final QueryInitialFinishedListener listener) {
		mConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Set before the support check starts, so request methods work as soon as the
				// binder arrives, even before the listener hears the check's answer.
				mService = IInAppBillingService.Stub.asInterface(binder);
				start(new StoreRequest() {
					void call() throws Exception {
						result = iabResult(mService.isBillingSupported(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP),
								"Setup successful.", "In-app billing version 3 is not supported.");
					}

					void answer() {
						listener.onQueryInitialFinished(result);
					}
				});
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Makes the bind intent explicit to the Play Store package.
		intent.setPackage("com.android.vending");
		// When bindService returns false, no connection callback follows. The failure is posted
		// instead, which keeps the listener on the main thread and calls it after initialize
		// returns.
		if (!mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			mMainHandler.post(new Runnable() {
				public void run() {
					listener.onQueryInitialFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
				}
			});
		}
	}

	/**
	 * The single-id form, wrapped in a one-element list.
	 */
	public int request_product(String productid, QueryProductFinishedListener listener) {
		List<String> productids = new ArrayList<String>();
		productids.add(productid);
		return request_product(productids, listener);
	}

	public int request_product(final List<String> productids, final QueryProductFinishedListener listener) {
		if (mService == null) {
			return -1;
		}
		start(new StoreRequest() {
			Products products = new Products();

			void call() throws Exception {
				Bundle query = new Bundle();
				// Copies the list, so changes the caller makes after this call don't alter the
				// query sent from the worker.
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(productids));
				Bundle details = mService.getSkuDetails(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, query);
				result = iabResult(details.getInt(RESPONSE_CODE), "Products refreshed.", "Error refreshing products.");
				// Products stays empty unless the code is OK. The listener gets an empty, non-null
				// Products on failure, including when call throws.
				if (result.getResponse() == BILLING_RESPONSE_RESULT_OK) {
					for (String json : details.getStringArrayList("DETAILS_LIST")) {
						products.addSkuDetails(new SkuDetails(json));
					}
				}
			}

			void answer() {
				listener.onQueryProductFinished(result, products);
			}
		});
		return 0;
	}

	/**
	 * Asks the store for a buy intent on the worker, then starts the purchase screen on the main
	 * thread. On success, handleActivityResult answers the listener later; otherwise the listener
	 * is answered at once with a null purchase.
	 */
	public int request_payment(final String productid, final int requestCode, final QueryPaymentFinishedListener listener, final String payload) {
		if (mService == null) {
			return -1;
		}
		start(new StoreRequest() {
			PendingIntent buyIntent;

			void call() throws Exception {
				Bundle buy = mService.getBuyIntent(API_VERSION, mActivity.getPackageName(), productid, ITEM_TYPE_INAPP, payload);
				result = iabResult(buy.getInt(RESPONSE_CODE), "Buy intent.", "Unable to buy item.");
				// Read even when the code is not OK. answer uses it only after checking the code.
				buyIntent = buy.getParcelable("BUY_INTENT");
			}

			void answer() {
				if (result.getResponse() == BILLING_RESPONSE_RESULT_OK) {
					try {
						// Stored before the screen is launched so handleActivityResult recognises
						// its result. Starting another payment before this result arrives replaces
						// both values.
						mRequestCode = requestCode;
						mPaymentListener = listener;
						mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
						return;
					} catch (IntentSender.SendIntentException e) {
						// Cleared so a later result with the same code isn't taken for this failed
						// launch.
						mPaymentListener = null;
						result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send the buy intent.");
					}
				}
				listener.onQueryPaymentFinished(result, null);
			}
		});
		return 0;
	}

	/**
	 * Reads the purchase screen's answer for request_payment; false when the request code is not
	 * that payment's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPaymentListener == null) {
			return false;
		}
		QueryPaymentFinishedListener listener = mPaymentListener;
		mPaymentListener = null;
		// No data means ERROR. Data without RESPONSE_CODE is read as OK, for example an Intent
		// that carries only the purchase extras.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// A non-OK activity result with an OK or missing code becomes USER_CANCELED. A store error
		// code is kept: RESULT_CANCELED with code 6 stays 6.
		if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// If building the Purchase throws, the response becomes ERROR and the purchase
				// stays null.
				purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA), data.getStringExtra(INAPP_DATA_SIGNATURE));
			} catch (Exception e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		String failure = response == BILLING_RESPONSE_RESULT_USER_CANCELED ? "User canceled." : "Purchase failed.";
		listener.onQueryPaymentFinished(iabResult(response, "Purchase successful.", failure), purchase);
		return true;
	}

	public int request_consume(final String productid, final String orderid, final String token, final QueryConsumeFinishedListener listener) {
		if (mService == null) {
			return -1;
		}
		start(new StoreRequest() {
			void call() throws Exception {
				// Consumes by token alone. productid and orderid are only passed back to the
				// listener and used in the message.
				result = iabResult(mService.consumePurchase(API_VERSION, mActivity.getPackageName(), token),
						"Successful consume of sku " + productid, "Error consuming sku " + productid);
			}

			void answer() {
				listener.onQueryConsumeFinished(result, productid, orderid, token);
			}
		});
		return 0;
	}

	public int request_inventory(final QueryInventoryFinishedListener listener) {
		if (mService == null) {
			return -1;
		}
		start(new StoreRequest() {
			Inventory inventory = new Inventory();

			void call() throws Exception {
				// A null continuation token asks for the first page of owned items.
				Bundle owned = mService.getPurchases(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, null);
				result = iabResult(owned.getInt(RESPONSE_CODE), "Inventory refreshed.", "Error refreshing inventory.");
				if (result.getResponse() == BILLING_RESPONSE_RESULT_OK) {
					ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The two lists are read by the same index, so purchase i is paired with
					// signature i.
					for (int i = 0; i < purchases.size(); i++) {
						inventory.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
					}
				}
			}

			void answer() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
		return 0;
	}

	/**
	 * mConnection is cleared, so a second call doesn't unbind again. mService is dropped, so later
	 * requests return -1.
	 */
	public void finalize() {
		if (mConnection != null) {
			mActivity.unbindService(mConnection);
			mConnection = null;
		}
		mService = null;
	}

	/**
	 * Turns on logging of each request's code and message from the worker thread.
	 */
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}
}
