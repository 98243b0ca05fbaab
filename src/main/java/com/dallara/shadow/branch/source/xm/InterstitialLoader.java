/*
 * Requests one interstitial ad from the ad SDK and turns the result into the mediation material
 * list. load builds an AdInfo from the AdRequest fields and registers a MaterialLoadCallback. That
 * callback later posts a LoadSuccessTask on the main handler. The task calls the static
 * toMaterialList, which reaches the private conversion through this loader instance.
 */
package com.dallara.shadow.branch.source.xm;

import android.content.Context;

import com.dallara.fs.AdInfo;
import com.dallara.fs.AdManager;
import com.dallara.fs.IAdLoader;
import com.dallara.fs.InterstitialAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 插屏广告的加载器
 */
public class InterstitialLoader implements MaterialLoader<IInterstitialMaterial> {

    @Override
    public void load(Context destContext, AdRequest request,
                     LoadCallback<IInterstitialMaterial> listener) {
        // A fresh IAdLoader is created on every load call, from the AdManager returned for the
        // given context.
        AdManager manager = AdManager.getInstance(destContext);
        IAdLoader loader = manager.createAdLoader();
        // The ad count is fixed at 1, which matches toMaterialList wrapping a single ad.
        loader.loadInterstitialAd(new AdInfo.Builder()
                .setPosId(request.posId)
                .setAdCount(1)
                .setImageWidth(request.imageWidth)
                .setImageHeight(request.imageHeight)
                .setAppId(request.appId)
                .setUserId(request.userId)
                .setMediaExtra(request.mediaExtra)
                .setSceneId(request.sceneId)
                .setExtraInfo(request.extraInfo)
                .build(), new MaterialLoadCallback(this, listener, request));
    }

    /**
     * Static bridge that lets LoadSuccessTask reach the private conversion. It forwards to the
     * instance method of the loader passed in.
     */
    public static List<IInterstitialMaterial> toMaterialList(InterstitialLoader loader, AdRequest request,
                                                             InterstitialAd ad) {
        return loader.toMaterialList(request, ad);
    }

    private List<IInterstitialMaterial> toMaterialList(AdRequest owner, InterstitialAd ad) {
        // A null ad yields a null list, not an empty one, and that null is passed on to onLoaded.
        if (null == ad) {
            return null;
        }
        // Capacity 1 because exactly one InterstitialAdapter is added for a non-null ad.
        List<IInterstitialMaterial> materials = new ArrayList<>(1);
        InterstitialAdapter materialAdapter = new InterstitialAdapter(ad);
        materials.add(materialAdapter);
        return materials;
    }

}
