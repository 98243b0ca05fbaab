/*
 * Wraps LocalBroadcastManager, bound to the application instance, for registering, unregistering
 * and sending in-process broadcasts; unregister must be given the same receiver object that was
 * registered.
 */
package com.belvivex.circlelib.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brivelin.sixfoot.lib.SixfootLibApplication;

public class CircleAppBroadcastUtil {

    public static void register(BroadcastReceiver receiver,IntentFilter intentFilter){
        LocalBroadcastManager
                .getInstance(SixfootLibApplication.getInstance())
                .registerReceiver(receiver,intentFilter);
    }

    public static void unregister(BroadcastReceiver receiver){
        LocalBroadcastManager
                .getInstance(SixfootLibApplication.getInstance())
                .unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent){
        // Queues the intent and returns; matching receivers run later on the main thread.
        LocalBroadcastManager.getInstance(SixfootLibApplication.getInstance()).sendBroadcast(intent);
    }

    public static void sendBroadcastSync(Intent intent){
        // Matching receivers run on the calling thread before this returns.
        LocalBroadcastManager.getInstance(SixfootLibApplication.getInstance()).sendBroadcastSync(intent);
    }
}
