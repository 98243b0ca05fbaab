/*
 * Receives the interstitial SDK's callbacks for one load started by InterstitialLoadTask and turns
 * them into mediation results and events. The holder is shared with the task: the task puts the ad
 * in it before loading, onADReceive builds the material from that ad and stores it back, and the
 * exposure, click and close callbacks read the material from it. A load failure, whether no ad or
 * an empty holder, is reported to the task's callback with code -1. Events that arrive while no
 * material exists are dropped.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;

import com.dallara.shadow.mediation.source.IInterstitialMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class InterstitialListener implements UnifiedInterstitialADListener {
    public final InterstitialLoadTask outer;
    public final InterstitialMaterialLoader.InterstitialHolder holder;
    public final Activity activity;

    public InterstitialListener(InterstitialLoadTask outer, InterstitialMaterialLoader.InterstitialHolder holder, Activity activity) {
        this.outer = outer;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onADReceive() {
        UnifiedInterstitialAD ad = InterstitialMaterialLoader.InterstitialHolder.getAd(holder);
        if (ad != null) {
            List<IInterstitialMaterial> materialList = new ArrayList<>(1);
            // The material is stored in the holder before onSuccess, so exposure, click and close
            // callbacks that follow success can reach it.
            InterstitialAdMaterial material = InterstitialMaterialLoader.createMaterialFor(outer.loader, activity, InterstitialMaterialLoader.InterstitialHolder.getAd(holder), outer.request);
            InterstitialMaterialLoader.InterstitialHolder.setMaterial(holder, material);
            materialList.add(material);
            outer.callback.onSuccess(materialList);
        } else {
            LoadMaterialError loadMaterialError = new LoadMaterialError(-1, "unknown");
            outer.callback.onError(loadMaterialError);
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // A null AdError gives the message "unknown"; the SDK's own error code is not passed on,
        // so every failure here carries -1.
        String message = (adError == null) ? "unknown" : adError.getErrorMsg();
        LoadMaterialError loadMaterialError = new LoadMaterialError(-1, message);
        outer.callback.onError(loadMaterialError);
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // Null until onADReceive has built the material, so an exposure reported before that is
        // dropped; click and close below follow the same rule.
        if (InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder) != null) {
            InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder).notifyShow();
        }
    }

    @Override
    public void onADClicked() {
        if (InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder) != null) {
            InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder).notifyClick();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder) != null) {
            InterstitialMaterialLoader.InterstitialHolder.getMaterial(holder).notifyClose();
        }
    }
}
