/*
 * Loads one template feed ad through the ad SDK. load builds an ad slot from the request and hands
 * the SDK a LoadListener, which renders the first returned ad. A RenderListener then calls back
 * through wrapAdsFrom on render success. That turns the returned ads into ExpressMaterial objects
 * for the caller's LoadCallback. The loader itself holds no per-request state, so one instance can
 * serve many loads.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板信息流广告加载
 */
public class CsjNativeLoader implements MaterialLoader<ExpressMaterial> {
    /**
     * Asked for the SDK manager on every load, so each request creates its own native-ad object
     * from the current manager.
     */
    public ICSJManagerProvider managerProvider;

    public CsjNativeLoader(ICSJManagerProvider manager) {
        this.managerProvider = manager;
    }

    @Override
    public void load(Context context, AdRequest request
            , LoadCallback<ExpressMaterial> callback) {
        TTAdNative ttAdNative = managerProvider.provide().createAdNative(context);

        String codeId = request.codeId;
        // Both request sizes go through convertSize before use as the accepted express view size,
        // rather than being passed raw.
        float expW = SdkCore.getInstance().convertSize(context, request.expressWidth);
        float expH = SdkCore.getInstance().convertSize(context, request.expressHeight);

        // The ad count is fixed at 1 and the image size at 640 by 320, whatever the request holds.
        // Only the code id and the express size come from the request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(expW, expH)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        ttAdNative.loadNativeExpressAd(adSlot, new LoadListener(this, callback, request));
    }

    private List<ExpressMaterial> wrapAds(AdRequest request
            , List<TTNativeExpressAd> ads, View view) {
        // Returns null rather than an empty list, and RenderListener passes that result to
        // onLoaded unchecked.
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        List<ExpressMaterial> list = new ArrayList<ExpressMaterial>(ads.size());
        for (TTNativeExpressAd ad : ads) {
            // Every material is built with the same rendered view, the one from the ad that was
            // actually rendered.
            ExpressMaterial material = new ExpressMaterial(ad, view);
            // Materials whose type is -1 are dropped, so a non-empty ad list can still yield an
            // empty result.
            if (material.getMaterialType() != -1) {
                list.add(material);
            }
        }
        return list;
    }

    /**
     * Static bridge that lets RenderListener reach the private wrapAds.
     */
    public static List<ExpressMaterial> wrapAdsFrom(CsjNativeLoader loader, AdRequest request
            , List<TTNativeExpressAd> ads, View view) {
        return loader.wrapAds(request, ads, view);
    }
}
