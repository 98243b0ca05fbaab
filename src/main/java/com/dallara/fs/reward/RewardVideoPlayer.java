/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.reward;

/** The SDK's reward video player; the app hears of it through its InteractionListener. */
public class RewardVideoPlayer {
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(int whichAction);

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify();
    }
}
