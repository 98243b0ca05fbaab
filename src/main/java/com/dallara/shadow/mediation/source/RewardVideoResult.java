/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

/** End of a reward video: 1 rewarded, 2 closed without reward. */
public class RewardVideoResult {
    public final int result;

    public RewardVideoResult(int result) {
        this.result = result;
    }

    public boolean isRewarded() {
        return result == 1;
    }
}
