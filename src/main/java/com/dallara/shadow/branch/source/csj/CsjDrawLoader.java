/*
 * Loads vertical draw-feed ads through the provider's SDK manager and converts them to
 * CsjDrawMaterial. load fills an AdSlot from the request and hands a CsjDrawLoadListener to the
 * SDK. When ads arrive, that listener calls toDrawMaterials and passes the resulting list to the
 * caller.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw竖版播放的的流材料广告加载源的实现
 */
public class CsjDrawLoader implements MaterialLoader<CsjDrawMaterial> {
    private ICSJManagerProvider provider;

    public CsjDrawLoader(ICSJManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<CsjDrawMaterial> listener) {
        TTAdNative adNative = provider.provide().createAdNative(context);

        String codeId = adRequest.codeId;
        // Any orientation other than 2 falls back to 1, so the SDK only ever receives 1 or 2; for
        // example, 0 and 3 both become 1.
        int orientation = adRequest.orientation == 2 ? 2 : 1;
        // Unlike the banner and interstitial loaders, the number of ads requested comes from
        // adRequest.adCount.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setAdCount(adRequest.adCount)
                .setOrientation(orientation)
                .build();

        CsjDrawLoadListener loadListener = new CsjDrawLoadListener(this, listener, adRequest);
        adNative.loadDrawFeedAd(adSlot, loadListener);
    }


    /**
     * Keeps only materials whose type is not -1, which for draw ads means image mode 15; modes 15,
     * 5, 15 give a two-item list. Null or empty input gives null, while fully filtered input gives
     * an empty list.
     */
    List<CsjDrawMaterial> toDrawMaterials(AdRequest adRequest, List<TTDrawFeedAd> adList) {
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        final int size = adList.size();
        List<CsjDrawMaterial> list = new ArrayList<>(size);
        for (TTDrawFeedAd ad : adList) {
            CsjDrawMaterial material = new CsjDrawMaterial(ad);
            if (material.getMaterialType() != -1) {
                list.add(material);
            }
        }
        return list;
    }
}
