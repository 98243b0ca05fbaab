/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/** Delivers callbacks on the main looper, after the call returns, as the SDK does. */
public final class MainPoster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainPoster() {}

    public static void post(Runnable r) { MAIN.post(r); }
}
