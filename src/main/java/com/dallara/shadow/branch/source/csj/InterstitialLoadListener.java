/*
 * Bridges the SDK full-screen video load callbacks to the mediation LoadCallback for one request.
 * An error becomes a LoadMaterialError that keeps the SDK code and message and also wraps them in
 * an AdErrorException cause. A loaded ad is turned into materials by InterstitialMaterialLoader;
 * the cached notification is ignored, so results go out at load time.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

public class InterstitialLoadListener implements TTAdNative.FullScreenVideoAdListener {

    public final InterstitialMaterialLoader owner;
    public final LoadCallback callback;
    public final AdRequest request;

    public InterstitialLoadListener(InterstitialMaterialLoader owner, LoadCallback callback, AdRequest request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onError(int code, String message) {
        AdErrorException cause = new AdErrorException(code, message);
        LoadMaterialError error = new LoadMaterialError(code, message, cause);
        callback.onError(error);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // A null ad yields a null list, which is handed to onLoaded as it is.
        List materialList = InterstitialMaterialLoader.wrapMaterials(owner, request, ad);
        callback.onLoaded(materialList);
    }

    @Override
    public void onFullScreenVideoCached() {

    }
}
