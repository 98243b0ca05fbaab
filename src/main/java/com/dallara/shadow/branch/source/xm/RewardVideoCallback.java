/*
 * Bridges reward video playback events to the owning adapter. Show, click, close and video error
 * go to the adapter's event listener when one is set. onRewardVerify only records that a reward
 * was granted. On close, that flag and the close action are combined into a RewardVideoResult for
 * the adapter's reward listener.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.reward.RewardVideoPlayer;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.RewardVideoResult;

/**
 * @des 将奖励视频的回调桥接为 聚合回调
 */
public class RewardVideoCallback implements RewardVideoPlayer.InteractionListener {

    public final RewardVideoAdapter owner;
    /**
     * Set by onRewardVerify and read once in onAdClose; it is never reset within one callback
     * instance.
     */
    public boolean rewarded;

    public RewardVideoCallback(RewardVideoAdapter owner) {
        this.owner = owner;
        this.rewarded = false;
    }

    @Override
    public void onAdShow() {
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onAdClick();
        }
    }

    @Override
    public void onRewardVerify() {
        rewarded = true;
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClose(int whichAction) {
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onAdClose();
        }
        // Reward action is 2 if the reward was verified or the close action is 1, and 1 otherwise.
        // For example, rewarded false with whichAction 0 gives 1, and rewarded false with
        // whichAction 1 gives 2.
        int rewardAction = (rewarded || whichAction == 1) ? 2 : 1;
        RewardVideoResult result = new RewardVideoResult(rewardAction);
        // Unlike the event listener, the reward listener is not null-checked, so it must be set
        // before the ad closes.
        IRewardVideoListener listener = RewardVideoAdapter.rewardListenerOf(owner);
        listener.onComplete(result);
    }

    @Override
    public void onVideoError() {
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onVideoError();
        }
    }

}
