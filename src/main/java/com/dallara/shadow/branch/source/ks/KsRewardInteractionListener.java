/*
 * Handles one showing of a reward video. It forwards click, show, close and error events to the
 * material's event listener and records whether the SDK verified a reward. On page dismiss it
 * completes the material's reward listener with 1 if a reward was verified and 2 otherwise.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.source.RewardVideoError;
import com.dallara.shadow.mediation.source.RewardVideoResult;
import com.kwad.sdk.api.KsRewardVideoAd;

public class KsRewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    public final KsRewardVideoMaterial material;
    /**
     * Set only by onRewardVerify and read on dismiss; showAd creates a fresh listener, so each
     * showing starts at false.
     */
    public boolean rewarded;

    public KsRewardInteractionListener(KsRewardVideoMaterial material) {
        this.material = material;
        this.rewarded = false;
    }

    @Override
    public void onAdClicked() {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onPageDismiss() {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClose();
        }
        RewardVideoResult result = new RewardVideoResult(rewarded ? 1 : 2);
        KsRewardVideoMaterial.pendingListenerOf(material).onComplete(result);
        // Clearing the shared slot here keeps KsRewardActivityCallback from completing the flow a
        // second time when the activity is later destroyed.
        KsRewardVideoMaterial.setPendingListener(null);
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdError();
        }
        // Play errors are reported with code 1 and a fixed message; the SDK's what and extra
        // values are not passed on.
        RewardVideoError error = new RewardVideoError(1,
                "callback error");
        KsRewardVideoMaterial.listenerOf(material).onError(error);
    }

    @Override
    public void onVideoPlayStart() {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onRewardVerify() {
        rewarded = true;
    }
}
