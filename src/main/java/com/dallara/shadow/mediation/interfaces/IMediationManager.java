/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.interfaces;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.MaterialLoader;

/** What a source's injector registers: its loaders by source key, its splash by ads type. */
public interface IMediationManager {
    void putNativeSource(int sourceKey, MaterialLoader<?> loader);

    void putSplashTableCreator(int adsType, AdProvider provider);
}
