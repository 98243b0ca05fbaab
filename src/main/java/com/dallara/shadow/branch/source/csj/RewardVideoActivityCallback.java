/*
 * Reports a reward result when an SDK reward video activity is destroyed. The activity's simple
 * class name must match one of two SDK reward activities, and ActivityLifecycleManager must report
 * started activities. The static active listener from RewardVideoMaterial then receives a result
 * built from SdkCore's reward flag. The active listener is cleared afterwards, so a second destroy
 * reports nothing.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.common.SimpleLifecycleCallbacks;
import com.dallara.shadow.common.ActivityLifecycleManager;
import com.dallara.shadow.mediation.api.IRewardVideoListener;
import com.dallara.shadow.mediation.source.RewardVideoResult;

public final class RewardVideoActivityCallback extends SimpleLifecycleCallbacks {

    // Reports the reward result to the pending listener when a CSJ reward video activity is destroyed.
    @Override
    public void onActivityDestroyed(Activity activity) {
        String cls = activity.getClass().getSimpleName();
        if (ActivityLifecycleManager.hasStartedActivities()
                && ("TTRewardVideoActivity".equals(cls) || "TTRewardExpressVideoActivity".equals(cls))) {
            if (RewardVideoMaterial.getActiveListener() != null) {
                IRewardVideoListener listener = RewardVideoMaterial.getActiveListener();
                if (listener != null) {
                    // Example: hasReward true gives result code 1, false gives 2.
                    RewardVideoResult result = new RewardVideoResult(SdkCore.getInstance().hasReward() ? 1 : 2);
                    listener.onComplete(result);
                }
            }
            // Cleared even when no listener was set, so the check above never sees a stale
            // listener.
            RewardVideoMaterial.setActiveListener(null);
        }
    }
}
