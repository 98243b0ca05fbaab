/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import com.dallara.shadow.mediation.source.SceneInfo;

/** Loads the materials of one slot. */
public interface AdLoader<T extends AdMaterial> {
    T pollAd(boolean refill, boolean remove, SceneInfo param);

    void load(boolean preferCache, boolean isCacheAllow, SceneInfo param, MediationAdListener<T> listener);

    boolean isConfigReady();
}
