/*
 * Products and owned purchases live in static maps shared by every instance and by the tests; a
 * buy returns a PendingIntent whose saved intent is itself the answer, with no screen.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (a billing service, not had here). It holds
 * the products that it is given and the purchases made, and answers unpaid: a buy comes back
 * canceled unless a test's own call to setPays has set it to pay, and a paid buy stays owned until
 * it is consumed. Its purchase screen is no more than the answer it puts in the buy intent.
 */
public class StoreBillingService extends Service {
	private static final Map<String, String> products = new LinkedHashMap<String, String>();
	private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private static boolean pays = false;
	private static int orders = 0;

	public static void addProduct(String sku, String title, String price) throws JSONException {
		products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("price", price).put("description", title).toString());
	}

	public static void setPays(boolean paying) {
		pays = paying;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (products.containsKey(sku)) {
					details.add(products.get(sku));
				}
			}
			Bundle bundle = response(0);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (!products.containsKey(sku)) {
				return response(4);
			}
			if (owned.containsKey(sku)) {
				return response(7);
			}
			Intent answer = new Intent();
			if (pays) {
				JSONObject purchase;
				try {
					purchase = new JSONObject().put("orderId", "order." + (++orders)).put("packageName", packageName)
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
				} catch (JSONException e) {
					return response(6);
				}
				owned.put(sku, purchase);
				// The signature is empty, where Google Play signs the purchase data.
				answer.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
			} else {
				answer.putExtra("RESPONSE_CODE", 1);
			}
			Bundle bundle = response(0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, answer, PendingIntent.FLAG_UPDATE_CURRENT));
			return bundle;
		}

		// Ignores type and continuationToken and returns every owned purchase at once, with no
		// continuation token.
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = response(0);
			ArrayList<String> purchases = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (JSONObject purchase : owned.values()) {
				purchases.add(purchase.toString());
				signatures.add("");
			}
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
				if (purchaseToken.equals(purchase.getValue().optString("purchaseToken"))) {
					owned.remove(purchase.getKey());
					return 0;
				}
			}
			return 8;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
