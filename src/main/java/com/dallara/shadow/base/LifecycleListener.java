/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.app.Activity;

/** Told each lifecycle step of the app's activities. */
public interface LifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
