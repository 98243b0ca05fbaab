/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.MainPoster;

/** A reward video; loadAD always answers onError (no ad), so there is never one to show. */
public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        MainPoster.post(() -> listener.onError(AdError.noAd()));
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAD() {
    }

    public String getECPMLevel() {
        return null;
    }

    public long getExpireTimestamp() {
        return 0L;
    }
}
