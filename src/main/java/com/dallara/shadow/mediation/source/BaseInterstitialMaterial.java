/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.app.Activity;
import com.dallara.shadow.mediation.api.AdMaterial2;

/** Base of the interstitial materials. */
public abstract class BaseInterstitialMaterial extends BaseMaterial implements IInterstitialMaterial {
    public BaseInterstitialMaterial(AdMaterial2 info) {
        super(info);
    }

    public Activity getActivity() {
        return null;
    }

    /** True when the material was loaded on an activity and can only be shown there. */
    public boolean requiresActivity() {
        return false;
    }

    public void performClick(boolean clicked) {
    }
}
