/*
 * Receives the SDK's draw ad load result for one request and reports it to the mediation callback.
 * Errors are wrapped in a LoadMaterialError, and loaded ads are converted to draw materials
 * through the loader.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class KsDrawAdLoadListener implements KsLoadManager.DrawAdListener {
    public final KsDrawAdLoader loader;
    public final LoadCallback listener;
    public final AdRequest request;

    public KsDrawAdLoadListener(KsDrawAdLoader loader, LoadCallback listener, AdRequest request) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The SDK code and message go both into the outer error and into the MaterialLoadException
        // kept as its cause.
        MaterialLoadException inner = new MaterialLoadException(errorCode, errorMsg);
        LoadMaterialError error = new LoadMaterialError(errorCode, errorMsg, inner);
        listener.onError(error);
    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> list) {
        // The converted list may be null for a null or empty SDK result, and it is passed to
        // onLoaded as is.
        List materials = KsDrawAdLoader.convertDrawAds(loader, request, list);
        listener.onLoaded(materials);
    }
}
