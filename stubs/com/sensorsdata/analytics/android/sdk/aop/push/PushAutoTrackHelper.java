/* Stand-in for the Sensors Analytics SDK (com.sensorsdata, not served): replaces the SDK whose
 * auto-track calls and annotations its bytecode injection left in the app. Records nothing. */
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {}
    public static void onNewIntent(Object activity, Intent intent) {}
    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {}
}
