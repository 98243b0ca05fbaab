/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import com.dallara.shadow.mediation.source.LoadMaterialError;

/** Result of a slot load: one material, or the error that ended it ("no ad"). */
public interface MediationAdListener<T extends AdMaterial> {
    void onLoad(T ad);

    void onError(LoadMaterialError error);
}
