/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

public interface ProviderRegistry {
    AdProvider getProvider(int type);

    void setProvider(int vendor, AdProvider provider);
}
