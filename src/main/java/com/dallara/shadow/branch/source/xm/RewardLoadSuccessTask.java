/*
 * Runnable posted to the main handler after a reward video loads. It wraps the single ad in a
 * list, converts it through the owning callback's loader and request, and passes the resulting
 * materials to the load listener.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.RewardVideoAd;
import com.dallara.shadow.mediation.source.IRewardVideoMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 回调加载成功事件
 */
public class RewardLoadSuccessTask implements Runnable {

    public final RewardMaterialLoadCallback owner;
    public final RewardVideoAd ad;

    public RewardLoadSuccessTask(RewardMaterialLoadCallback owner, RewardVideoAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void run() {
        // The loader's conversion takes a list, so the one ad is wrapped; a null ad still makes a
        // one-element list.
        List<RewardVideoAd> results = new ArrayList<>();
        results.add(ad);
        List<IRewardVideoMaterial> materials = RewardVideoLoader.toMaterialList(owner.loader, owner.request, results);
        owner.listener.onLoaded(materials);
    }
}
