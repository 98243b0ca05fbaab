/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Delivers answers on the main looper, after the call returns, as the SDK does. */
final class ShareCallbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ShareCallbacks() {}

    static void post(Runnable r) { MAIN.post(r); }

    static Throwable notInstalled(SHARE_MEDIA media) {
        return new IllegalStateException(media + " is not installed");
    }
}
