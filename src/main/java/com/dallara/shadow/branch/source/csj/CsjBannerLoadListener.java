/*
 * Adapts the SDK's express-ad load callback for banner requests into the mediation LoadCallback. A
 * failure becomes a LoadMaterialError wrapping an AdErrorException. A loaded list is converted by
 * the owning CsjBannerLoader before being passed on. One instance is made per load call, so it
 * keeps the request that started it.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IBannerMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * 广告加载监听{@link TTAdNative#loadBannerExpressAd(AdSlot, TTAdNative.NativeExpressAdListener)}
 */
class CsjBannerLoadListener implements TTAdNative.NativeExpressAdListener {
    private final CsjBannerLoader owner;
    private final LoadCallback listener;
    private final AdRequest adRequest;

    CsjBannerLoadListener(CsjBannerLoader owner, LoadCallback listener, AdRequest adRequest) {
        this.owner = owner;
        this.listener = listener;
        this.adRequest = adRequest;
    }

    @Override
    public void onError(int code, String message) {
        // The SDK code and message go both into the error's own fields and into its cause, so
        // callers can read them from either.
        AdErrorException cause = new AdErrorException(code, message);
        LoadMaterialError error = new LoadMaterialError(code, message, cause);
        listener.onError(error);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty SDK list comes back from the conversion as null and is forwarded
        // unchanged.
        List<IBannerMaterial> materialList = owner.toBannerMaterials(adRequest, list);
        listener.onLoaded(materialList);
    }
}
