/*
 * Receives the SDK interaction events for one showing of a reward video and relays them to its
 * RewardVideoMaterial. Show, bar click, close and video error go to the material's event listener
 * when one is set. On close the result goes to the material's reward listener, with rewardEligible
 * choosing the code, and the static active listener is cleared. Skipping sets rewardEligible to
 * false before close arrives.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.RewardVideoResult;

public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public final RewardVideoMaterial owner;
    /**
     * Starts true and only onSkippedVideo sets it false; showAd creates a new instance each time,
     * so every showing starts eligible.
     */
    public boolean rewardEligible;

    public RewardVideoInteractionListener(RewardVideoMaterial owner) {
        this.owner = owner;
        this.rewardEligible = true;
    }

    @Override
    public void onAdShow() {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClose();
        }

        // a skipped video is reported as not rewarded
        RewardVideoResult result = new RewardVideoResult(rewardEligible ? 1 : 2);
        IRewardVideoListener listener = RewardVideoMaterial.listenerOf(owner);
        listener.onComplete(result);
        // Once this is cleared, a later destroy of the SDK activity finds no active listener and
        // reports no second result.
        RewardVideoMaterial.setActiveListener(null);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onVideoError();
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

    }

    @Override
    public void onSkippedVideo() {
        rewardEligible = false;
    }
}
