/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import com.dallara.shadow.mediation.source.RewardVideoError;
import com.dallara.shadow.mediation.source.RewardVideoResult;

public interface IRewardVideoListener {
    void onComplete(RewardVideoResult result);

    void onError(RewardVideoError error);
}
