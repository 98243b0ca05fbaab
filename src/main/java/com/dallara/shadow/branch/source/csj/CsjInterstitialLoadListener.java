/*
 * Translates the SDK's express-ad load callback for interstitial requests into the mediation
 * LoadCallback. Loaded ads are wrapped one-to-one by
 * CsjInterstitialLoader.toInterstitialMaterials. An SDK error becomes a LoadMaterialError with the
 * same code and message, with an AdErrorException as its cause.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * 广告加载监听{@link TTAdNative#loadInteractionExpressAd(AdSlot, TTAdNative.NativeExpressAdListener)}
 */
class CsjInterstitialLoadListener implements TTAdNative.NativeExpressAdListener {
        private final CsjInterstitialLoader owner;
        private final LoadCallback listener;
        private final AdRequest adRequest;

        CsjInterstitialLoadListener(CsjInterstitialLoader owner, LoadCallback listener, AdRequest adRequest) {
            this.owner = owner;
            this.listener = listener;
            this.adRequest = adRequest;
        }

        @Override
        public void onError(int code, String message) {
            AdErrorException cause = new AdErrorException(code, message);
            LoadMaterialError error = new LoadMaterialError(code, message, cause);
            listener.onError(error);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // This is null when the SDK list was null or empty, and otherwise holds one material
            // per SDK ad.
            List<IInterstitialMaterial> materialList = owner.toInterstitialMaterials(adRequest, list);
            listener.onLoaded(materialList);
        }
    }
