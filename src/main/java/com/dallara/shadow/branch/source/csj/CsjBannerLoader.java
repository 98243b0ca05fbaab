/*
 * Loads banner ads through the SDK manager supplied by an ICSJManagerProvider and turns them into
 * IBannerMaterial objects. load builds an AdSlot, creates a CsjBannerLoadListener tied to this
 * loader, and starts an asynchronous express banner request. The listener later calls
 * toBannerMaterials and reports the result to the caller's LoadCallback.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IBannerMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner材料广告加载源实现
 */
public class CsjBannerLoader implements MaterialLoader<IBannerMaterial> {
    private ICSJManagerProvider provider;

    public CsjBannerLoader(ICSJManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<IBannerMaterial> listener) {
        // A new TTAdNative is created from the provider's manager on every load, using the
        // caller's context.
        TTAdNative adNative = provider.provide().createAdNative(context);

        String codeId = adRequest.codeId;
        // Requests exactly one ad with fixed express and image sizes; adRequest.adCount is not
        // used here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(320, 80)
                .setImageAcceptedSize(228, 150)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        CsjBannerLoadListener loadListener = new CsjBannerLoadListener(this, listener, adRequest);
        adNative.loadBannerExpressAd(adSlot, loadListener);
    }

    /**
     * Wraps each SDK ad one-to-one in a CsjBannerMaterial without filtering, so two ads in give a
     * two-item list. A null or empty input returns null rather than an empty list.
     */
    List<IBannerMaterial> toBannerMaterials(AdRequest adRequest, List<TTNativeExpressAd> adList) {
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        final int size = adList.size();
        List<IBannerMaterial> list = new ArrayList<>(size);
        for (TTNativeExpressAd ad : adList) {
            IBannerMaterial material = new CsjBannerMaterial(ad);
            list.add(material);
        }
        return list;
    }
}
