/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    default void onRenderSuccess() {
    }

    default void onRenderFail() {
    }
}
