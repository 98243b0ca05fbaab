/*
 * Relay shared by a reward video's SDK listener and its material: RewardVideoListener fires events
 * into it and RewardVideoMaterial sets the targets. Show and click go to the AdEventListener,
 * while errors and completion go to the reward video listener. Each event is dropped while its
 * target is null.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.RewardVideoError;
import com.dallara.shadow.mediation.source.RewardVideoResult;

public class RewardVideoDispatcher {
    public AdEventListener adCallback;
    public IRewardVideoListener listener;

    public void setListener(IRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setCallback(AdEventListener callback) {
        this.adCallback = callback;
    }

    public void notifyShow() {
        if (adCallback != null) {
            adCallback.onAdShow();
        }
    }

    public void notifyClick() {
        if (adCallback != null) {
            adCallback.onAdClick();
        }
    }

    public void notifyError(int errorCode, String msg) {
        if (listener != null) {
            listener.onError(new RewardVideoError(errorCode, msg));
        }
    }

    public void notifyComplete(boolean rewarded) {
        if (listener != null) {
            // Rewarded maps to result 1 and not rewarded to 2.
            listener.onComplete(new RewardVideoResult(rewarded ? 1 : 2));
        }
    }
}
