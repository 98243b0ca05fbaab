/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
    void onAdExposure();
    void onAdClosed();
}
