/*
 * Singleton rule for whether the source track should reload.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MapSourceTrackReloadPolicy {
    public static final int $stable = 0;
    @NotNull public static final MapSourceTrackReloadPolicy INSTANCE = new MapSourceTrackReloadPolicy();

    private MapSourceTrackReloadPolicy() {
    }

    public final boolean shouldReload(boolean hasCreatedMapBefore, boolean mapChangedAfterCreation, boolean hasCover) {
        // A cover blocks reload. Otherwise it reloads when exactly one flag is true: created
        // before but unchanged gives true, and both true gives false.
        return !hasCover && hasCreatedMapBefore != mapChangedAfterCreation;
    }
}
