/*
 * Handles GCM callbacks for the configured sender. Registration results go to
 * Viewer.mainView.gcm_register_result as the id with 0, or an empty id with -1. Messages with
 * extras become a status-bar notification that opens MainActivity. Unregistration and
 * deleted-message events are only logged.
 */
package com.lorrelio.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.digitalsky.dragonbane.elite.MainActivity;
import com.digitalsky.dragonbane.elite.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.lorrelio.android.render.Viewer;

import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
	public AsyncTask<Void, Void, Void> mRegTask;
	
	public GCMIntentService() {
		// The sender id is read here at construction, so GCMUtil.setSenderID has to run before
		// this service is created to affect it.
		super(GCMUtil.getSenderID());
	}

	@Override
	protected void onRegistered(Context context, String gcm_registerid) {
		Log.i("gcm","device registered, gcm_registerid = " + gcm_registerid);

		Viewer.mainView.gcm_register_result(gcm_registerid, 0);
	}
	
	native public static void nativeRegisterOnGCMResult(String regid,int error);
	
	@Override
	protected void onUnregistered(Context context, String gcm_registerid) {
		Log.i("gcm", "device unregistered, gcm_registerid = " + gcm_registerid);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("gcm","receive message from gcm");
		// A message without extras produces no notification.
		if (intent.getExtras() != null)
		{
			Bundle extras = intent.getExtras();
			generateNotification(context, extras);
		}
	}
	
	private static void generateNotification(Context context, Bundle extras) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        String title = "";
        String info = "";        

        // Both the "title" and "content" extras must be present and valid URL-encoded UTF-8. A
        // missing key or a bad escape throws, and the notification is silently dropped.
        try {
        	 title = URLDecoder.decode(extras.getString("title"), "UTF-8");
        	 info = URLDecoder.decode(extras.getString("content"), "UTF-8");
        } catch (Exception e) {
        	return;
        }
        
        Notification notification = new Notification(icon,title, when);
        Intent notificationIntent = new Intent(context,MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent intent = PendingIntent.getActivity(context,0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, info, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification.
        notificationManager.notify(0, notification);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("gcm","receive a delete message from gcm");
	}

	@Override
	public void onError(Context context, String errorid) {
		Log.i("gcm", "receive a error from gcm, error_id = " + errorid);
		Viewer.mainView.gcm_register_result("", -1);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorid) {
		Log.i("gcm","receive a recoverable error:, error_id = " + errorid);
		Viewer.mainView.gcm_register_result("", -1);
		// Reports failure to the viewer but still returns the base class's retry decision.
		return super.onRecoverableError(context, errorid);
	}
}
