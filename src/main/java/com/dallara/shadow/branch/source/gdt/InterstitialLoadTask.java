/*
 * Runnable that starts one interstitial load, posted by InterstitialMaterialLoader to the SdkCore
 * handler. It needs a live top activity from SdkCore; without one it fails at once through the
 * callback. Otherwise it builds the SDK ad with a fresh holder and listener and asks it to load,
 * leaving the result to InterstitialListener.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialLoadTask implements Runnable {
    public final InterstitialMaterialLoader loader;
    public final LoadCallback<IInterstitialMaterial> callback;
    public final AdRequest request;

    public InterstitialLoadTask(InterstitialMaterialLoader loader, LoadCallback<IInterstitialMaterial> callback, AdRequest request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        Activity activity = SdkCore.getInstance().getTopActivity();
        // With a null callback this failure is silent, and in either case no ad is created.
        if (activity == null || !SdkCore.getInstance().isActivityAlive(activity)) {
            if (callback != null) {
                LoadMaterialError error = new LoadMaterialError(-1, "activity not alive");
                callback.onError(error);
            }
            return;
        }

        InterstitialMaterialLoader.InterstitialHolder holder = new InterstitialMaterialLoader.InterstitialHolder();
        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(activity,
                request.appId,
                request.codeId,
                new InterstitialListener(this, holder, activity));
        // The ad must be in the holder before loadAD, because onADReceive reads it from there and
        // reports the "unknown" error when it finds null.
        InterstitialMaterialLoader.InterstitialHolder.setAd(holder, ad);
        ad.loadAD();
    }
}
