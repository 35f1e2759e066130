/*
 * Reports a named action as complete to Tapjoy. It first requests a connection using the current
 * activity's application context, so a connect instance exists for the report.
 */
package com.lorrelio.android.channel;

import com.tapjoy.TapjoyConnect;
import com.lorrelio.android.Global;

public class TapjoyUtil {
	public static void Complete(String ident){
		TapjoyConnect.requestTapjoyConnect(Global.getCurrentActivity().getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(ident);
	}
}
