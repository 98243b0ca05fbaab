/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's onError, posted to the main looper. */
package com.kwad.sdk.api;

import android.app.Activity;

/** One loaded reward video (none is ever loaded here). */
public interface KsRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, Object videoPlayConfig);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();
    }
}
