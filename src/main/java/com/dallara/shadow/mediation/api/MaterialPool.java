/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

public interface MaterialPool<T extends AdMaterial> {
    T add(T ad);

    T take(boolean remove);

    T takeByFlags(int flags, boolean remove);

    boolean hasFlags(int flags);

    boolean hasReady();
}
