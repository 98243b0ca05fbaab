/*
 * Caches one AdLoader per slot id, all for the slot type fixed at construction. getLoader creates
 * a DefaultAdLoader on the first request and returns that same instance afterwards. Lookup and
 * insertion share the map's lock, so concurrent callers for one id get one loader.
 */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdLoader;
import com.dallara.shadow.mediation.api.AdMaterial;

import java.util.HashMap;
import java.util.Map;

public class LoaderRegistry<T extends AdMaterial> {
    public int slotType;
    public final Map<String, AdLoader<T>> loaders = new HashMap<>();

    private AdLoader<T> createLoader(String slotId) {
        return new DefaultAdLoader<>(slotId, this.slotType);
    }

    public LoaderRegistry(int slotType) {
        this.slotType = slotType;
    }

    public AdLoader<T> getLoader(String slotId) {
        AdLoader<T> ret;
        synchronized (this.loaders) {
            ret = this.loaders.get(slotId);
            if (ret == null) {
                ret = createLoader(slotId);
                this.loaders.put(slotId, ret);
            }
        }
        return ret;
    }
}
