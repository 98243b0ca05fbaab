/*
 * Bridges the SDK reward video load callbacks to the mediation LoadCallback. An error is passed on
 * as a LoadMaterialError carrying the SDK code and message, with an AdErrorException as its cause.
 * A loaded ad is put into a list and turned into materials by RewardVideoLoader before onLoaded is
 * called. The cached notification is ignored.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    public final RewardVideoLoader owner;
    public final LoadCallback callback;
    public final AdRequest request;

    public RewardVideoLoadListener(RewardVideoLoader owner, LoadCallback callback, AdRequest request) {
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
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // buildMaterials takes a list, so the one delivered ad goes into a list sized for one
        // element.
        ArrayList<TTRewardVideoAd> ads = new ArrayList<>(1);
        ads.add(ad);
        List materialList = RewardVideoLoader.wrapMaterials(owner, request, ads);
        callback.onLoaded(materialList);
    }

    @Override
    public void onRewardVideoCached() {

    }
}
