/*
 * Loads draw ads from the SDK for a mediation request. load checks the placement id, builds a
 * scene asking for the request's ad count, and hands a KsDrawAdLoadListener to the SDK. That
 * listener later calls convertDrawAds, which wraps each SDK ad as a KsDrawMaterial and keeps those
 * whose type is not -1.
 */
package com.dallara.shadow.branch.source.ks;

import android.content.Context;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsDrawAdLoader implements MaterialLoader<KsDrawMaterial> {

    public KsDrawAdLoader() {
    }

    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<KsDrawMaterial> callback) {
        SdkCore core = SdkCore.getInstance();
        long posId = core.parseLong(adRequest.posId, 0L);
        if (posId <= 0) {
            // Invalid placement id: report a configuration error.
            core.getMainHandler().postAtFrontOfQueue(new KsDrawLoadErrorTask(this, callback));
            return;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(adRequest.adCount).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        KsDrawAdLoadListener listener = new KsDrawAdLoadListener(this, callback, adRequest);
        manager.loadDrawAd(scene, listener);
    }

    private List<KsDrawMaterial> toDrawMaterials(AdRequest request, List<KsDrawAd> drawAds) {
        // Null or empty SDK results yield null rather than an empty list.
        if (drawAds == null || drawAds.isEmpty()) {
            return null;
        }
        List<KsDrawMaterial> drawMaterials = new ArrayList<>(drawAds.size());
        for (KsDrawAd drawAd : drawAds) {
            KsDrawMaterial material = new KsDrawMaterial(drawAd);
            if (material.getMaterialType() != -1) {
                drawMaterials.add(material);
            }
        }
        return drawMaterials;
    }

    public static List convertDrawAds(KsDrawAdLoader loader, AdRequest request,
                                  List drawAds) {
        return loader.toDrawMaterials(request, drawAds);
    }

}
