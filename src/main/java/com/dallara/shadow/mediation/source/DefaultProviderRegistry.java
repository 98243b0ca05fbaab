/*
 * Keeps one AdProvider per vendor key in a SparseArray; setProvider replaces any earlier provider,
 * and getProvider returns null for an unregistered key.
 */
package com.dallara.shadow.mediation.source;

import android.util.SparseArray;

import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.ProviderRegistry;

public class DefaultProviderRegistry implements ProviderRegistry {
    public final SparseArray<AdProvider> providers = new SparseArray<>();

    @Override
    public AdProvider getProvider(int type) {
        return this.providers.get(type);
    }

    @Override
    public void setProvider(int vendor, AdProvider provider) {
        this.providers.put(vendor, provider);
    }
}
