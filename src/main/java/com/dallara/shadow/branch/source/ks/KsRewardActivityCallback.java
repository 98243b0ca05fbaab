/*
 * Watches for the SDK's reward video activity to be destroyed, matching it by simple class name.
 * If a reward listener is still pending, it completes that listener with 1 when SdkCore reports a
 * reward and 2 otherwise, then clears the pending slot.
 */
package com.dallara.shadow.branch.source.ks;

import android.app.Activity;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.common.SimpleLifecycleCallbacks;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.RewardVideoResult;

public final class KsRewardActivityCallback extends SimpleLifecycleCallbacks {

    // Completes a reward flow that is still pending when the reward video activity is destroyed.
    @Override
    public void onActivityDestroyed(Activity activity) {
        if ("KSRewardVideoActivity".equals(activity.getClass().getSimpleName())) {
            if (KsRewardVideoMaterial.getPendingListener() != null) {
                IRewardVideoListener callback = KsRewardVideoMaterial.getPendingListener();
                if (callback != null) {
                    int reward = SdkCore.getInstance().hasReward() ? 1 : 2;
                    callback.onComplete(new RewardVideoResult(reward));
                }
            }
            // Cleared even when nothing was pending, so a later destroy of the same activity class
            // cannot complete an old listener.
            KsRewardVideoMaterial.setPendingListener(null);
        }
    }

}
