/*
 * Loads native feed ads via the SDK manager from ICSJManagerProvider and turns them into
 * IEmbeddedMaterial items backed by CsjFeedMaterial. load is asynchronous: it starts the SDK
 * request with a CsjFeedLoadListener. Results reach the caller only through that listener, after
 * toFeedMaterials has filtered them.
 */
package com.dallara.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IEmbeddedMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 网盟信息流(CSJ)的广告加载源的实现
 */
public class CsjFeedLoader implements MaterialLoader<IEmbeddedMaterial> {
    private ICSJManagerProvider provider;

    public CsjFeedLoader(ICSJManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<IEmbeddedMaterial> listener) {
        // A new TTAdNative is created on every call, bound to the context passed in.
        TTAdNative adNative = provider.provide().createAdNative(context);

        String codeId = adRequest.codeId;
        int adCount = adRequest.adCount;
        // The ad count is taken from the request, while the image size is fixed at 228 by 150.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(228, 150)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .build();

        CsjFeedLoadListener feedAdListener = new CsjFeedLoadListener(this, listener, adRequest);
        adNative.loadFeedAd(adSlot, feedAdListener);

    }


    /**
     * Drops any ad whose CsjFeedMaterial reports type -1, that is, an image mode outside 2, 3, 4,
     * 5, 15 and 16; modes 3, 7, 5 give two materials. Null or empty input returns null.
     */
    List<IEmbeddedMaterial> toFeedMaterials(AdRequest adRequest, List<TTFeedAd> adList) {
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        final int size = adList.size();
        List<IEmbeddedMaterial> list = new ArrayList<>(size);
        for (TTFeedAd ad : adList) {
            IEmbeddedMaterial material = new CsjFeedMaterial(ad);
            if (material.getMaterialType() != -1) {
                list.add(material);
            }
        }
        return list;
    }
}
