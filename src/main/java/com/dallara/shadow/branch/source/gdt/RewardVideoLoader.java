/*
 * Starts a reward video load: a fresh holder carries the callback and, once created, the SDK ad. A
 * fresh dispatcher is shared by the listener and the material the listener will build.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class RewardVideoLoader implements MaterialLoader<RewardVideoMaterial> {
    @Override
    public void load(Context context, AdRequest request, LoadCallback<RewardVideoMaterial> callback) {
        loadRewardVideo(context, request, callback);
    }

    private void loadRewardVideo(Context context, AdRequest request, LoadCallback<RewardVideoMaterial> callback) {
        RewardVideoHolder holder = new RewardVideoHolder();
        holder.callback = callback;
        RewardVideoDispatcher dispatcher = new RewardVideoDispatcher();
        // The ad is stored in the holder before loadAD, because onVideoCached reads holder.ad and
        // reports nothing when it is null.
        holder.ad = new RewardVideoAD(context, request.appId, request.codeId, new RewardVideoListener(this, holder, dispatcher));
        holder.ad.loadAD();
    }


    public static class RewardVideoHolder {
        public RewardVideoAD ad;
        public LoadCallback<RewardVideoMaterial> callback;
    }
}
