/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import android.app.Activity;
import android.view.ViewGroup;
import com.dallara.shadow.mediation.source.AdRequest;

/** One source's splash loader; answers through the SplashCallback. */
public interface SplashLoader {
    void load(Activity activity, AdRequest request, ViewGroup container, SplashCallback callback);

    void cancel();
}
