/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.dallara.fs.feed.FeedLoadListener;

/** The SDK's entry: its loader answers every load with onError (no ad), on the main looper. */
public class AdManager {
    /** Code of a load that found no ad to fill. */
    public static final int NO_AD = 204;
    private static volatile AdManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    public XMConfig config;

    private final IAdLoader loader = new IAdLoader() {
        @Override
        public void loadFeedAd(AdInfo info, FeedLoadListener listener) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
        }

        @Override
        public void loadInterstitialAd(AdInfo info, InterstitialAdListener listener) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
        }

        @Override
        public void loadRewardVideoAd(AdInfo info, RewardVideoAdListener listener) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
        }

        @Override
        public void loadSplashAd(AdInfo info, AdRequestParams listener) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
        }
    };

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void init(XMConfig config) {
        this.config = config;
    }

    public IAdLoader createAdLoader() {
        return loader;
    }

    public IAdLoader getFeedLoader() {
        return loader;
    }
}
