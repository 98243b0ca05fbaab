/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import com.dallara.fs.feed.FeedLoadListener;

/** The SDK's loader. */
public interface IAdLoader {
    void loadFeedAd(AdInfo info, FeedLoadListener listener);

    void loadInterstitialAd(AdInfo info, InterstitialAdListener listener);

    void loadRewardVideoAd(AdInfo info, RewardVideoAdListener listener);

    void loadSplashAd(AdInfo info, AdRequestParams listener);

    interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(InterstitialAd ad);

        void onTimeout();
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(RewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The splash load's listener. */
    interface AdRequestParams {
        void onError(int code, String message);

        void onSplashAdLoad(SplashAd ad);

        void onTimeout();
    }
}
