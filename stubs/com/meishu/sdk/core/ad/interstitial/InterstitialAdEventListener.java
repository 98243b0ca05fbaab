/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.interstitial;

import com.meishu.sdk.core.utils.AdErrorInfo;

public abstract class InterstitialAdEventListener {
    public abstract void onAdReady(InterstitialAd ad);
    public abstract void onAdError(AdErrorInfo error);
}
