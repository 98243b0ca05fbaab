/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): its API as the
 * mediation's CSJ source calls it. No ad is ever loaded: TTAdNative's loads answer onError (no ad). */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** One loaded splash ad (none is ever loaded here). */
public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
