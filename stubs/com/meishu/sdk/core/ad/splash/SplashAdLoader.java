/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.splash;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.meishu.sdk.core.utils.MainPoster;

public class SplashAdLoader {
    private final SplashAdEventListener listener;

    public SplashAdLoader(Context context, MsAdSlot slot, SplashAdEventListener listener, int timeoutMillis) {
        this.listener = listener;
    }

    public void loadAd() {
        MainPoster.post(() -> listener.onAdError(AdErrorInfo.noAd()));
    }
}
