/*
 * Requests one reward video ad from the ad SDK and turns results into mediation materials. load
 * builds an AdInfo, including the reward name, from the AdRequest and registers a
 * RewardMaterialLoadCallback. Its success task later calls the static toMaterialList on the main
 * handler, which reaches the private conversion through the loader it holds.
 */
package com.dallara.shadow.branch.source.xm;

import android.content.Context;

import com.dallara.fs.AdInfo;
import com.dallara.fs.AdManager;
import com.dallara.fs.IAdLoader;
import com.dallara.fs.RewardVideoAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IRewardVideoMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 激励视频广告的加载器
 */
public class RewardVideoLoader implements MaterialLoader<IRewardVideoMaterial> {

    @Override
    public void load(Context destContext, AdRequest request,
                     LoadCallback<IRewardVideoMaterial> listener) {
        AdManager manager = AdManager.getInstance(destContext);
        // A new IAdLoader is made for each load from the AdManager for the given context.
        IAdLoader loader = manager.createAdLoader();
        // The ad count is fixed at 1, and the success path wraps exactly the one ad it receives.
        loader.loadRewardVideoAd(new AdInfo.Builder()
                .setPosId(request.posId)
                .setAdCount(1)
                .setImageWidth(request.imageWidth)
                .setImageHeight(request.imageHeight)
                .setAppId(request.appId)
                .setUserId(request.userId)
                .setMediaExtra(request.mediaExtra)
                .setRewardName(request.rewardName)
                .setSceneId(request.sceneId)
                .setExtraInfo(request.extraInfo)
                .build(), new RewardMaterialLoadCallback(this, listener, request));
    }

    /**
     * Static bridge for RewardLoadSuccessTask into the private conversion of the given loader.
     */
    public static List<IRewardVideoMaterial> toMaterialList(RewardVideoLoader loader, AdRequest request,
                                                            List<RewardVideoAd> items) {
        return loader.toMaterialList(request, items);
    }

    private List<IRewardVideoMaterial> toMaterialList(AdRequest owner, List<RewardVideoAd> items) {
        // A null or empty list yields null rather than an empty list, and that null reaches
        // onLoaded unchanged.
        if (null == items || items.isEmpty()) {
            return null;
        }
        // One RewardVideoAdapter is made per ad, in list order. Null entries are not skipped, so a
        // null ad still becomes an adapter.
        List<IRewardVideoMaterial> materials = new ArrayList<>(items.size());
        for (RewardVideoAd ad : items) {
            RewardVideoAdapter adapter = new RewardVideoAdapter(ad, owner);
            materials.add(adapter);
        }
        return materials;
    }

}
