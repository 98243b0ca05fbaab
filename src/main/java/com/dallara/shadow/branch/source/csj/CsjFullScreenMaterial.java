/*
 * Wraps one SDK full-screen video ad as an interstitial material of type 5 that is never a
 * download. show builds a CsjFullScreenListener from this material and the caller's listener,
 * attaches it, and then asks the SDK to display the ad in the given activity.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dallara.shadow.mediation.api.IInterstitialListener;
import com.dallara.shadow.mediation.source.BaseInterstitialMaterial;

import java.lang.ref.WeakReference;

/**
 * 全屏视频广告材料
 */
public class CsjFullScreenMaterial extends BaseInterstitialMaterial {
    private TTFullScreenVideoAd fullScreenAd;
    // 显示时
    private WeakReference<Activity> activityRef;

    public CsjFullScreenMaterial(TTFullScreenVideoAd ad) {
        super(CsjAdParams.from(ad));
        this.fullScreenAd = ad;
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
    public void show(Activity activity, final IInterstitialListener listener) {
        this.activityRef = new WeakReference<>(activity);
        // The listener is attached before the display call so that events raised while showing are
        // routed through it.
        fullScreenAd.setFullScreenVideoAdInteractionListener(new CsjFullScreenListener(this, listener));
        fullScreenAd.showFullScreenVideoAd(activity);
    }
}
