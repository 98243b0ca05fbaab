/*
 * Handles the SDK's callbacks for one reward video load and the show that follows. The holder's
 * callback marks the load phase: onVideoCached builds the material and reports success. Both that
 * path and a load-time error clear the callback, so each load is reported once. After that, errors
 * go to the dispatcher, and closing reports completion along with whether onReward fired.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoListener implements RewardVideoADListener {
    public final RewardVideoLoader loader;
    public final RewardVideoLoader.RewardVideoHolder holder;
    public final RewardVideoDispatcher dispatcher;
    public boolean rewarded;

    public RewardVideoListener(RewardVideoLoader loader, RewardVideoLoader.RewardVideoHolder holder, RewardVideoDispatcher dispatcher) {
        this.loader = loader;
        this.holder = holder;
        this.dispatcher = dispatcher;
        this.rewarded = false;
    }

    @Override
    public void onADLoad() {

    }

    @Override
    public void onVideoCached() {
        RewardVideoAD rewardVideoAD = holder.ad;
        LoadCallback<RewardVideoMaterial> loadCallback = holder.callback;
        // The callback is cleared below even when the ad or callback is missing, so any later
        // error goes to the dispatcher.
        if (rewardVideoAD != null && loadCallback != null) {
            RewardVideoMaterial material = new RewardVideoMaterial(rewardVideoAD, dispatcher);
            List<RewardVideoMaterial> materialList = new ArrayList<>();
            materialList.add(material);
            loadCallback.onSuccess(materialList);
        }
        holder.callback = null;
    }

    @Override
    public void onADShow() {
        dispatcher.notifyShow();
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {
        rewarded = true;
    }

    @Override
    public void onADClick() {
        dispatcher.notifyClick();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {
        // Only onReward sets the flag and nothing resets it, so it tells whether a reward arrived
        // before this close.
        dispatcher.notifyComplete(rewarded);
    }

    @Override
    public void onError(AdError adError) {
        // A null AdError becomes code -1 with message "unknown".
        int code = adError == null ? -1 : adError.getErrorCode();
        String msg = adError == null ? "unknown" : adError.getErrorMsg();
        LoadCallback<RewardVideoMaterial> callback = holder.callback;
        if (callback != null) {
            callback.onError(new LoadMaterialError(code, msg));
            holder.callback = null;
        } else {
            dispatcher.notifyError(code, msg);
        }
    }
}
