/*
 * Loads native feed ads through the AdManager feed loader and turns them into IEmbeddedMaterial
 * objects. load() copies the request fields into an AdInfo and passes a NativeLoadCallback, which
 * later posts the result to the main handler. There NativeSuccessRunnable calls buildMaterialsOf,
 * the static bridge to the private buildMaterials.
 */
package com.dallara.shadow.branch.source.xm;

import android.content.Context;

import com.dallara.fs.AdInfo;
import com.dallara.fs.AdManager;
import com.dallara.fs.FeedAd;
import com.dallara.fs.feed.FeedLoadListener;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IEmbeddedMaterial;

import java.util.ArrayList;
import java.util.List;

public class XmNativeLoader implements MaterialLoader<IEmbeddedMaterial> {
    private List<IEmbeddedMaterial> buildMaterials(AdRequest request, List<FeedAd> adData) {
        // Null or empty input gives null, not an empty list, so the LoadCallback must handle null.
        if (adData == null || adData.isEmpty()) {
            return null;
        } else {
            List<IEmbeddedMaterial> list = new ArrayList<IEmbeddedMaterial>(adData.size());

            for (FeedAd aD : adData) {
                IEmbeddedMaterial material = new XmNativeMaterial(aD);
                // Ads whose type maps to -1 are dropped. Three ads with one unrecognised type give
                // a list of two, and input with no recognised type gives an empty list that is not
                // null.
                if (material.getMaterialType() != -1) {
                    list.add(material);
                }
            }

            return list;
        }
    }

    @Override
    public void load(Context context, AdRequest request,
                             LoadCallback<IEmbeddedMaterial> callback) {
        AdInfo adInfo = new AdInfo.Builder()
                .setPositionId(request.positionId)
                .setAdCount(request.adCount)
                .setWidth(request.width)
                .setHeight(request.height)
                .setPageType(request.pageType)
                .setChannel(request.channel)
                .setPageIndex(request.pageIndex)
                .setRequestId(request.requestId)
                .setUserTag(request.userTag).build();
        FeedLoadListener l = new NativeLoadCallback(this, callback, request);
        AdManager fsManager = AdManager.getInstance(context);
        fsManager.getFeedLoader().loadFeedAd(adInfo, l);
    }

    /**
     * Static so that the runnable, a separate class, can reach the private builder.
     */
    public static List buildMaterialsOf(XmNativeLoader provider, AdRequest request,
                                        List adData) {
        return provider.buildMaterials(request, adData);
    }
}
