/*
 * Wraps one SDK reward video ad. showAd stores the material's reward listener in a static slot,
 * installs a fresh KsRewardInteractionListener and starts the SDK's video. That slot is shared
 * with KsRewardActivityCallback, which completes and clears it if the activity is destroyed while
 * a listener is still pending.
 */
package com.dallara.shadow.branch.source.ks;

import android.app.Activity;

import com.dallara.shadow.base.LifecycleListener;
import com.dallara.shadow.common.ActivityLifecycleManager;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.BaseRewardVideoMaterial;
import com.kwad.sdk.api.KsRewardVideoAd;

public class KsRewardVideoMaterial extends BaseRewardVideoMaterial {
    /**
     * Static, so only the latest showAd's listener is held; a second show before completion
     * replaces the first.
     */
    public static IRewardVideoListener pendingListener;
    public static boolean initialized;
    public KsRewardVideoAd rewardVideoAd;
    public static final LifecycleListener activityCallback = new KsRewardActivityCallback();

    public KsRewardVideoMaterial(KsRewardVideoAd rewardVideoAd) {
        super(KsRewardVideoMaterialReader.buildRewardVideoMaterial(rewardVideoAd));
        this.rewardVideoAd = rewardVideoAd;
        // Only the first constructed material registers the activity callback; later ones skip it
        // through the static flag.
        if (!initialized) {
            initialized = true;
            ActivityLifecycleManager.addLifecycleListener(activityCallback);
        }
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
    }

    @Override
    public void showAd(Activity activity) {
        // Set before the SDK shows the video so the destroy callback can find the pending
        // listener.
        pendingListener = rewardListener;
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardInteractionListener(this));
        rewardVideoAd.showRewardVideoAd(activity, null);
    }

    public static IRewardVideoListener pendingListenerOf(KsRewardVideoMaterial material) {
        return material.rewardListener;
    }

    public static IRewardVideoListener listenerOf(KsRewardVideoMaterial material) {
        return material.rewardListener;
    }

    public static IRewardVideoListener setPendingListener(IRewardVideoListener listener) {
        pendingListener = listener;
        return listener;
    }

    public static IRewardVideoListener getPendingListener() {
        return pendingListener;
    }

}
