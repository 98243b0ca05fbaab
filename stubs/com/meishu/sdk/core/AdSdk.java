/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core;

import android.content.Context;

public final class AdSdk {
    public static String getVersionName() {
        return "stand-in";
    }

    /** There is no ad server to reach: nothing to set up. */
    public static void init(Context context, MSAdConfig adConfig) {
    }
}
