/*
 * Singleton rule deciding whether a location timestamp may follow the last accepted one.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class LocationUpdateOrder {
    public static final int $stable = 0;
    @NotNull public static final LocationUpdateOrder INSTANCE = new LocationUpdateOrder();

    private LocationUpdateOrder() {
    }

    public final boolean accepts(@Nullable Long lastAcceptedTimestampMs, long candidateTimestampMs) {
        // Zero or negative timestamps fail. With no previous value any positive one passes, and
        // otherwise equal or later ones pass: after 1000, both 1000 and 1500 pass but 999 fails.
        return candidateTimestampMs > 0 && (lastAcceptedTimestampMs == null || candidateTimestampMs >= lastAcceptedTimestampMs);
    }
}
