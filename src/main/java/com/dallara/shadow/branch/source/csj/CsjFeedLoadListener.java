/*
 * Converts the SDK's feed load callback into mediation LoadCallback calls. On success the SDK list
 * passes through CsjFeedLoader.toFeedMaterials, which keeps only ads with a supported image mode.
 * On failure the SDK code and message are wrapped in an AdErrorException and reported as a
 * LoadMaterialError with the same code and message.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IEmbeddedMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * 广告加载监听{@link TTAdNative#loadFeedAd(AdSlot, TTAdNative.FeedAdListener)}
 */
class CsjFeedLoadListener implements TTAdNative.FeedAdListener {
        private final CsjFeedLoader owner;
        private final LoadCallback listener;
        private final AdRequest adRequest;

        CsjFeedLoadListener(CsjFeedLoader owner, LoadCallback listener, AdRequest request) {
            this.owner = owner;
            this.listener = listener;
            this.adRequest = request;
        }

        @Override
        public void onError(int code, String msg) {
            AdErrorException cause = new AdErrorException(code, msg);
            LoadMaterialError error = new LoadMaterialError(code, msg, cause);
            listener.onError(error);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            // The list is null when the SDK returned no ads, and possibly empty when no ad had a
            // supported mode.
            List<IEmbeddedMaterial> materialList = owner.toFeedMaterials(adRequest, list);
            listener.onLoaded(materialList);
        }
    }
