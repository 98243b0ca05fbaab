/*
 * Bridges the SDK's draw-feed load callback to the mediation LoadCallback. Loaded ads are
 * converted by the owning CsjDrawLoader, which drops unsupported ones. A failure becomes a
 * LoadMaterialError whose cause is an AdErrorException with the same code and message.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * 广告加载监听{@link TTAdNative#loadDrawFeedAd(AdSlot, TTAdNative.DrawFeedAdListener)}
 */
class CsjDrawLoadListener implements TTAdNative.DrawFeedAdListener {
        private final CsjDrawLoader owner;
        private final LoadCallback listener;
        private final AdRequest adRequest;

        CsjDrawLoadListener(CsjDrawLoader owner, LoadCallback listener, AdRequest request) {
            this.owner = owner;
            this.listener = listener;
            this.adRequest = request;
        }

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
            // This is empty when every ad was filtered out, and null when the SDK delivered a null
            // or empty list.
            List<CsjDrawMaterial> materialList = owner.toDrawMaterials(adRequest, list);
            listener.onLoaded(materialList);
        }

        @Override
        public void onError(int code, String msg) {
            AdErrorException cause = new AdErrorException(code, msg);
            LoadMaterialError error = new LoadMaterialError(code, msg, cause);
            listener.onError(error);
        }
    }
