/*
 * Loads express interstitial ads through the provider's SDK manager and wraps each one as a
 * CsjInterstitialExpressMaterial. load starts an asynchronous SDK request with a
 * CsjInterstitialLoadListener. That listener calls toInterstitialMaterials and reports the list to
 * the caller's LoadCallback.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏 - 广告加载器
 */
public class CsjInterstitialLoader implements MaterialLoader<IInterstitialMaterial> {
    private ICSJManagerProvider provider;

    public CsjInterstitialLoader(ICSJManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<IInterstitialMaterial> listener) {
        // A new TTAdNative is created on every load, from the caller's context.
        TTAdNative adNative = provider.provide().createAdNative(context);

        String codeId = adRequest.codeId;

        // Requests one ad with an express width of 320, an express height of 0 and an image size
        // of 600 by 320; adRequest.adCount is not consulted.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(320, 0)
                .setImageAcceptedSize(600, 320)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        CsjInterstitialLoadListener loadListener = new CsjInterstitialLoadListener(this, listener, adRequest);
        adNative.loadInteractionExpressAd(adSlot, loadListener);
    }

    /**
     * TTNativeExpressAd > IInterstitialMaterial
     */
    List<IInterstitialMaterial> toInterstitialMaterials(AdRequest adRequest, List<TTNativeExpressAd> tadList) {
        // Null or empty input returns null. Otherwise no ad is filtered out, so one SDK ad gives a
        // one-item list.
        if (tadList == null || tadList.isEmpty()) {
            return null;
        }
        final int size = tadList.size();
        List<IInterstitialMaterial> tempList = new ArrayList<>(size);
        for (TTNativeExpressAd ad : tadList) {
            IInterstitialMaterial material = new CsjInterstitialExpressMaterial(ad);
            tempList.add(material);
        }
        return tempList;
    }
}
