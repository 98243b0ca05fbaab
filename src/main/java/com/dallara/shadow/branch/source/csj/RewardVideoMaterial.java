/*
 * Wraps one SDK reward video ad as a mediation reward material. showAd stores this material's
 * reward listener in the static activeListener, attaches a new RewardVideoInteractionListener and
 * shows the ad. That listener, or RewardVideoActivityCallback on activity destruction, delivers
 * the result and clears the static field. The first instance constructed registers the shared
 * activity callback with ActivityLifecycleManager.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dallara.shadow.base.LifecycleListener;
import com.dallara.shadow.common.ActivityLifecycleManager;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.BaseRewardVideoMaterial;

public class RewardVideoMaterial extends BaseRewardVideoMaterial {
    public TTRewardVideoAd rewardAd;
    /**
     * Shared by all instances, so it holds only the listener of the most recently shown ad;
     * showing another ad replaces it.
     */
    public static IRewardVideoListener activeListener;
    public TTAppDownloadListener downloadListener;

    public RewardVideoMaterial(TTRewardVideoAd rewardVideoAd) {
        super(CsjAdParams.from(rewardVideoAd));
        this.rewardAd = rewardVideoAd;
        // the activity callback is registered only once for all reward video materials
        if (!callbackRegistered) {
            callbackRegistered = true;
            ActivityLifecycleManager.addLifecycleListener(activityCallback);
        }
    }

    private void bindDownloadListener() {
        if (this.downloadListener == null) {
            this.downloadListener = CsjDownloadListeners.create(this);
            rewardAd.setDownloadListener(this.downloadListener);
        }
    }

    /**
     * Static accessor that RewardVideoInteractionListener uses to reach rewardListener, which this
     * class inherits from its base.
     */
    public static IRewardVideoListener listenerOf(RewardVideoMaterial material) {
        return material.rewardListener;
    }

    /**
     * Returns its argument so the call can be used as an expression.
     */
    public static IRewardVideoListener setActiveListener(IRewardVideoListener listener) {
        activeListener = listener;
        return listener;
    }

    public static IRewardVideoListener getActiveListener() {
        return activeListener;
    }

    @Override
    public void showAd(Activity activity) {
        // Set before showing so RewardVideoActivityCallback can find the listener if the SDK
        // activity is destroyed.
        activeListener = this.rewardListener;
        rewardAd.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        rewardAd.showRewardVideoAd(activity);
    }

    @Override
    public boolean isDownload() {
        return rewardAd.getInteractionType() == 4;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // This binds the SDK download listener without checking isDownload first.
        super.registerDownloadListener(listener);
        bindDownloadListener();
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    /**
     * Static fields are initialized when the class loads, before any constructor runs, so the
     * constructor can rely on this callback and the flag below even though they are declared last.
     */
    public static final LifecycleListener activityCallback = new RewardVideoActivityCallback();
    /**
     * Set once by the first constructor and never reset, so the callback is registered once per
     * process.
     */
    public static boolean callbackRegistered = false;
}
