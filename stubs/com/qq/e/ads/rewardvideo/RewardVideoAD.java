/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.MainPoster;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, null, posId, listener);
    }

    public void loadAD() {
        MainPoster.post(() -> listener.onError(AdError.noAd()));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAD() {}

    public String getECPMLevel() { return null; }

    public long getExpireTimestamp() { return 0L; }
}
