/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation;

import android.app.Activity;
import android.view.ViewGroup;
import com.dallara.shadow.mediation.api.ISplashCallback;
import com.dallara.shadow.mediation.source.SceneInfo;

/** Loads a mediated splash into the app's container. */
public interface ISplashManager {
    void loadSplash(Activity activity, ViewGroup container, SceneInfo info, ISplashCallback callback);
}
