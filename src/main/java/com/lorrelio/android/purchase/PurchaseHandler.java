/*
 * Wraps one PurchaseService behind static calls and a shared status. create builds the instance
 * and initial starts setup. After that, each request_* call is accepted only while status is IDLE.
 * When the service accepts a request with 0, status moves to the matching REQUESTING value. The
 * listener callback then sets status back and forwards the result to Viewer.mainView. Requests
 * return -1 when there is no instance, -2 when the status is wrong, and otherwise the service's
 * own code.
 */
package com.lorrelio.android.purchase;

import android.app.Activity;
import android.content.Intent;

import com.lorrelio.android.render.Viewer;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHandler implements PurchaseService.QueryInitialFinishedListener, PurchaseService.QueryProductFinishedListener,
		PurchaseService.QueryPaymentFinishedListener, PurchaseService.QueryConsumeFinishedListener, PurchaseService.QueryInventoryFinishedListener {
	public static final int STATUS_NONE 				=  -1;
	public static final int STATUS_IDLE 				=  0;
	public static final int STATUS_INITIALIZING			=  1;
	public static final int STATUS_PRODUCT_REQUESTING 	=  2;
	public static final int STATUS_PAYMENT_REQUESTING	=  3;
	public static final int STATUS_CONSUME_REQUESTING	=  4;
	public static final int STATUS_INVENTORY_REQUESTING	=  5;
	
	/**
	 * Set by create and cleared by release. The static entry points other than get_instance check
	 * it for null first.
	 */
	private static PurchaseHandler instance = null;
	/**
	 * This field is static, so it outlives the instance and create does not reset it. Only
	 * finalize or a failed initialization returns it to STATUS_NONE.
	 */
	private static int status			 		= STATUS_NONE ;
	private PurchaseService purchaseService    	= null;
	
	private PurchaseHandler(Activity activity){
		purchaseService = new PurchaseService(activity);
	}
	public static PurchaseHandler get_instance(){
		return instance;
	}
	public static void create(Activity activity){
		instance = new PurchaseHandler(activity);
	}
	/**
	 * The service is shut down only if it was ever started. Afterwards status is NONE, so a new
	 * create followed by initial is accepted.
	 */
	public static void release(){
		if(instance != null){
			if(status != STATUS_NONE){
				instance.finalize();
			}
			instance = null;
		}
	}
	public static boolean initialized(){
		// 不是nil且不是未初始化状态或正在初始化状态
		return (instance != null && status != STATUS_NONE && status != STATUS_INITIALIZING);
	}
	/**
	 * Returns -1 without an instance, -2 if already initialized or initializing, -3 if the service
	 * throws, and 0 once setup has started. The outcome arrives later in onQueryInitialFinished.
	 */
	public static int initial(){
		int r = -1;
		if(instance != null){
			if(status != STATUS_NONE){
				r = -2;
			}
			else{
				r = 0;
				try{
					instance.purchaseService.initialize(instance);
				}catch (Exception e) {
					r = -3;
				}
				if(r == 0){
					status = STATUS_INITIALIZING;
				}
			}
		}
		return r;
	}
	/**
	 * Works on the static instance and status. Setting status to NONE makes later requests return
	 * -2 until initial runs again.
	 */
	public void finalize(){
		if(instance != null && status != STATUS_NONE){
			instance.purchaseService.finalize();
			status = STATUS_NONE;
		}
	}
	public static int request_product(String productid){
		int r = -1;
		if(instance == null){
			r = -1;
		}
		else if(status != STATUS_IDLE){
			r = -2;
		}
		else{
			r = instance.purchaseService.request_product(productid, instance);
			// A non-zero code from the service is returned unchanged and leaves status at IDLE.
			if(r == 0){
				status = STATUS_PRODUCT_REQUESTING;
			}
		}
		return r;
	}
	public static int request_product(List<String> productids){
		int r = -1;
		if(instance == null){
			r = -1;
		}
		else if(status !=  STATUS_IDLE){
			r = -2;
		}
		else{
			r = instance.purchaseService.request_product(productids, instance);
			if(r == 0){
				status = STATUS_PRODUCT_REQUESTING;
			}
		}
		return r;
	}
	/**
	 * A null or empty array returns -1 before the instance is checked. Otherwise the ids are
	 * copied into a list, e.g. {"a","b"} becomes [a, b].
	 */
	public static int request_product(String[] productids){
		int r = -1;
		if(productids == null || productids.length == 0){
			return r;
		}
		List<String> pids = new ArrayList<String>();
		for(int i = 0; i < productids.length; i++){
			pids.add(productids[i]);
		}
		return request_product(pids);
	}
	public static int request_payment(String productid, String payload){
		int r = -1;
		if(instance == null){
			r = -1;
		}
		else if(status != STATUS_IDLE){
			r = -2;
		}
		else{
			r = instance.purchaseService.request_payment(productid, 100066, instance, payload);
			if(r == 0){
				status = STATUS_PAYMENT_REQUESTING;
			}
		}
		return r;
	}
	public static int request_consume(String productid, String orderid, String token){
		int r = -1;
		if(instance == null){
			r = -1;
		}
		else if(status != STATUS_IDLE){
			r = -2;
		}
		else{
			r = instance.purchaseService.request_consume(productid, orderid, token, instance);
			if(r == 0){
				status = STATUS_CONSUME_REQUESTING;
			}
		}
		return r;
	}
	public static int request_inventory(){
		int r = -1;
		if(instance == null){
			r = -1;
		}
		else if(status != STATUS_IDLE){
			r = -2;
		}
		else{
			r = instance.purchaseService.request_inventory(instance);
			if(r == 0){
				status = STATUS_INVENTORY_REQUESTING;
			}
		}
		return r;
	}
	/**
	 * Forwards to the service only while a payment is pending. Otherwise it returns false.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		if(instance != null && status == STATUS_PAYMENT_REQUESTING){
			return instance.purchaseService.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}
	public void onQueryInitialFinished(IabResult result){
		// A non-OK response resets status to NONE, so initialized() stays false and initial may be
		// called again.
		status = (result.getResponse() == PurchaseService.BILLING_RESPONSE_RESULT_OK) ? STATUS_IDLE : STATUS_NONE;
		
		Viewer.mainView.purchase_init_finished(result.getResponse(), result.getMessage());
	}
	public static native void nativeInitialFinished(int code, String message);
	
	public void onQueryInventoryFinished(IabResult result, Inventory inventory){
		// Each completion callback resets status to IDLE whatever the result, which lets the next
		// request_* call through.
		status = STATUS_IDLE;
		
		
		Viewer.mainView.purchase_inventory_finished(result, inventory);
	}
	public static native void nativeInventoryFinished(int code, String message, Inventory inventory);
	
	public void onQueryConsumeFinished(IabResult result, String productid, String orderid, String token){
		status = STATUS_IDLE;
		
		
		Viewer.mainView.purchase_consume_finished(result, productid, orderid, token);
	}
	public static native void nativeConsumeFinished(int result_code, String result_msg, String product_id, String order_id, String token);
	
	public void onQueryPaymentFinished(IabResult result, Purchase purchase){
		status = STATUS_IDLE;
		
		
		Viewer.mainView.purchase_payment_finished(result, purchase);
	}
	public static native void nativePaymentFinished(int code, String message, Purchase purchase);
	
	public void onQueryProductFinished(IabResult result, Products products){
		status = STATUS_IDLE;
		
		
		Viewer.mainView.purchase_product_finished(result, products);
	}
	public static native void nativeProductFinished(int code, String message, Products products);
	
	
	
	public static void enableDebugLogging(){
		if(instance != null){
			instance.purchaseService.enableDebugLogging(true);
		}
	}
	public static void disableDebugLogging(){
		if(instance != null){
			instance.purchaseService.enableDebugLogging(false);
		}
	}
	/**
	 * This is an instance method, but it reads the static status.
	 */
	public int get_status(){
		return status;
	}
}
