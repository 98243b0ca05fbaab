/*
 * Mirrors activity lifecycle events into ActivityStackUtils: once registered as application
 * lifecycle callbacks, creation appends the activity to its stack, creation, start and resume mark
 * it as the top activity, and destruction removes it.
 */
package com.brivelin.sixfoot.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 生命周期钩子，将 Activity 状态改变反映到 ActivityStackUtils 类。
 */
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityStackUtils.activityStack.add(activity);
        ActivityStackUtils.setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStackUtils.setTopActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStackUtils.setTopActivity(activity);
    }

    /**
     * Pause, stop and state saving leave the top reference alone; it moves only when another
     * activity is created, started or resumed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity from the stack. Once the stack is empty the top activity is cleared.
        ActivityStackUtils.activityStack.remove(activity);
        if (ActivityStackUtils.activityStack.isEmpty()) {
            ActivityStackUtils.activityRef = null;
        }
    }
}
