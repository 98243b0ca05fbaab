/*
 * Entry point for interstitial loads: load posts an InterstitialLoadTask to the SdkCore handler
 * and returns without waiting, so the result comes through the callback. The static
 * createMaterialFor lets InterstitialListener reach the private factory. InterstitialHolder is the
 * mutable pair of ad and material that the task and its listener share for a single load.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialMaterialLoader implements MaterialLoader<IInterstitialMaterial> {
    @Override
    public void load(Context context, AdRequest request, LoadCallback<IInterstitialMaterial> callback) {
        Handler handler = SdkCore.getInstance().getHandler();
        // Posting at the front of the queue makes the task run ahead of messages already waiting
        // on that handler.
        handler.postAtFrontOfQueue(new InterstitialLoadTask(this, callback, request));
    }

    private InterstitialAdMaterial createMaterial(Activity activity, UnifiedInterstitialAD ad, AdRequest request) {
        return new InterstitialAdMaterial(activity, ad);
    }

    public static InterstitialAdMaterial createMaterialFor(InterstitialMaterialLoader loader, Activity activity,
                                                           UnifiedInterstitialAD ad, AdRequest request) {
        return loader.createMaterial(activity, ad, request);
    }

    /**
     * Holds the state of one load; each setter returns the value it stores, and each getter
     * returns null until the matching setter has run.
     */
    public static class InterstitialHolder {
        public UnifiedInterstitialAD ad;
        public InterstitialAdMaterial material;

        public static InterstitialAdMaterial setMaterial(InterstitialHolder holder, InterstitialAdMaterial material) {
            holder.material = material;
            return material;
        }

        public static UnifiedInterstitialAD getAd(InterstitialHolder holder) {
            return holder.ad;
        }

        public static UnifiedInterstitialAD setAd(InterstitialHolder holder, UnifiedInterstitialAD ad) {
            holder.ad = ad;
            return ad;
        }

        public static InterstitialAdMaterial getMaterial(InterstitialHolder holder) {
            return holder.material;
        }
    }
}
