/*
 * Wraps one SDK express ad as an interstitial material of type 3 that is never a download. Showing
 * takes two steps: show stores the activity, sets a CsjInterstitialExpressListener and starts
 * rendering, and the listener displays the ad once rendering succeeds.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.IInterstitialListener;
import com.dallara.shadow.mediation.source.BaseInterstitialMaterial;

import java.lang.ref.WeakReference;

/**
 * 插屏(模板渲染)广告材料
 *
 * @see IInterstitialMaterial
 * @see BaseInterstitialMaterial
 */
public class CsjInterstitialExpressMaterial extends BaseInterstitialMaterial {
    /**
     * Package-private so that CsjInterstitialExpressListener can display the ad after render.
     */
    TTNativeExpressAd expressAd;
    // 显示时
    WeakReference<Activity> activityRef;

    public CsjInterstitialExpressMaterial(TTNativeExpressAd expressAd) {
        super(CsjAdParams.from(expressAd));
        this.expressAd = expressAd;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public void show(Activity activity, final IInterstitialListener listener) {
        // Held weakly so that a pending render does not keep the activity alive.
        this.activityRef = new WeakReference<>(activity);
        expressAd.setExpressInteractionListener(new CsjInterstitialExpressListener(this, listener));
        expressAd.render();
    }
}
