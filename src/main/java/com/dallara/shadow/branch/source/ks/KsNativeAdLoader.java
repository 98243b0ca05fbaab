/*
 * Loads native ads from the SDK for a mediation request. load checks the placement id, builds a
 * scene asking for the request's ad count, and hands a KsNativeAdLoadListener to the SDK. On
 * success that listener calls convertNativeAds, which wraps each SDK ad as a KsNativeMaterial and
 * keeps only those with a supported material type.
 */
package com.dallara.shadow.branch.source.ks;

import android.content.Context;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IEmbeddedMaterial;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdLoader implements MaterialLoader<IEmbeddedMaterial> {

    public KsNativeAdLoader() {
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<IEmbeddedMaterial> callback) {
        SdkCore core = SdkCore.getInstance();
        long posId = core.parseLong(adRequest.posId, 0L);
        if (posId <= 0) {
            // Invalid placement id: report a configuration error.
            core.getMainHandler().postAtFrontOfQueue(new KsNativeLoadErrorTask(this, callback));
            return;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(adRequest.adCount).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        KsNativeAdLoadListener listener = new KsNativeAdLoadListener(this, callback, adRequest);
        manager.loadNativeAd(scene, listener);
    }

    private List<IEmbeddedMaterial> toNativeMaterials(AdRequest request, List<KsNativeAd> nativeAds) {
        // Null or empty SDK results yield null rather than an empty list.
        if (nativeAds == null || nativeAds.isEmpty()) {
            return null;
        }
        List<IEmbeddedMaterial> nativeMaterials = new ArrayList<>(nativeAds.size());
        for (KsNativeAd nativeAd : nativeAds) {
            IEmbeddedMaterial material = new KsNativeMaterial(nativeAd);
            // KsNativeMaterial maps unsupported SDK types to -1, so those ads are dropped. If
            // every ad is dropped, an empty list, not null, is returned.
            if (material.getMaterialType() != -1) {
                nativeMaterials.add(material);
            }
        }
        return nativeMaterials;
    }

    public static List convertNativeAds(KsNativeAdLoader loader, AdRequest request,
                                    List nativeAds) {
        return loader.toNativeMaterials(request, nativeAds);
    }

}
