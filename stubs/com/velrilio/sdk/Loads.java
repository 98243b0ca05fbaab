/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk;

import android.os.Handler;
import android.os.Looper;

/** Delivers callbacks on the main looper, after the call returns, as the SDK does. */
public final class Loads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Loads() {}

    public static void post(Runnable r) { MAIN.post(r); }
}
