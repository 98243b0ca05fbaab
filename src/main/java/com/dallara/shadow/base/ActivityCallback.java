/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.app.Activity;

/** Told when the app comes to the foreground or goes to the background. */
public interface ActivityCallback {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
