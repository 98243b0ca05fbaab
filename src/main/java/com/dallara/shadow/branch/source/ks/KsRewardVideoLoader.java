/*
 * Loads reward video ads through the SDK load manager for the request's position id and hands them
 * to the callback as KsRewardVideoMaterial wrappers. A position id that parses to zero or less
 * skips the SDK call and posts a ConfigErrorTask instead. Otherwise RewardVideoLoadListener
 * receives the SDK result and calls convertMaterials, which reaches the private buildMaterials.
 */
package com.dallara.shadow.branch.source.ks;

import android.content.Context;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IRewardVideoMaterial;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsRewardVideoLoader implements MaterialLoader<IRewardVideoMaterial> {

    @Override
    public void load(Context context, AdRequest request, LoadCallback<IRewardVideoMaterial> callback) {

        // With 0 as the fallback, any id that does not come out positive takes the error path
        // below.
        long posId = SdkCore.getInstance().parseLong(request.posId, 0L);
        if (posId <= 0) {
            // Posting at the front of the handler's queue delivers the error after load returns
            // but ahead of messages already queued.
            SdkCore.getInstance().getHandler().postAtFrontOfQueue(new ConfigErrorTask(this, callback));
            return;
        }
        // 构造广告位请求对象。
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardVideoLoadListener(this, callback, request));
    }

    public static List<IRewardVideoMaterial> convertMaterials(KsRewardVideoLoader loader, AdRequest request, List<KsRewardVideoAd> ksAds) {
        return loader.buildMaterials(request, ksAds);
    }

    private List<IRewardVideoMaterial> buildMaterials(AdRequest request, List<KsRewardVideoAd> ksAds) {
        // A null or empty SDK list yields null, not an empty list, and the listener passes it to
        // onSuccess unchanged.
        if (ksAds != null && !ksAds.isEmpty()) {
            final List<IRewardVideoMaterial> list = new ArrayList<>(ksAds.size());
            for (KsRewardVideoAd ad : ksAds) {
                IRewardVideoMaterial iAd = new KsRewardVideoMaterial(ad);
                list.add(iAd);
            }
            return list;
        }
        return null;
    }
}
