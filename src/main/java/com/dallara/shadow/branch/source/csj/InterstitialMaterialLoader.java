/*
 * Loads interstitials as SDK full-screen video ads. load builds an ad slot from the request's code
 * id and hands it to the SDK with an InterstitialLoadListener, which calls wrapMaterials when an
 * ad arrives. The loaded ad is wrapped in a single CsjFullScreenMaterial.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;

import java.util.ArrayList;
import java.util.List;

public class InterstitialMaterialLoader implements MaterialLoader<IInterstitialMaterial> {

    public ICSJManagerProvider managerProvider;

    public InterstitialMaterialLoader(ICSJManagerProvider provider) {
        this.managerProvider = provider;
    }

    /**
     * Static entry that lets InterstitialLoadListener reach the private buildMaterials.
     */
    public static List wrapMaterials(InterstitialMaterialLoader loader, AdRequest request, TTFullScreenVideoAd ad) {
        return loader.buildMaterials(request, ad);
    }

    private List<IInterstitialMaterial> buildMaterials(AdRequest request, TTFullScreenVideoAd ad) {
        // A null ad gives null rather than an empty list, so the LoadCallback must handle null.
        if (ad == null) {
            return null;
        }

        List<IInterstitialMaterial> materials = new ArrayList<>();
        materials.add(new CsjFullScreenMaterial(ad));
        return materials;
    }

    @Override
    public void load(Context context, AdRequest request, LoadCallback<IInterstitialMaterial> callback) {

        // createAdNative is called on every load, using the context passed in.
        TTAdNative adNative = managerProvider.provide().createAdNative(context);

        // One ad is requested, with deep links allowed and an accepted image size of 1080 by 1920.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        adNative.loadFullScreenVideoAd(slot, new InterstitialLoadListener(this, callback, request));
    }
}
