/*
 * Singleton of fixed float ordering values for kinds of map overlay. CONTOUR and CONTEXT_OVERLAY
 * share 200, and MARKER_POINT is one above MARKER_AREA.
 */
package com.brivelin.sixfootPro.map.amap;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MapOverlayLayers {
    public static final int $stable = 0;
    @NotNull public static final MapOverlayLayers INSTANCE = new MapOverlayLayers();
    public static final float CONTOUR = 200f;
    public static final float CONTEXT_OVERLAY = 200f;
    public static final float MARKER_AREA = 400f;
    public static final float MARKER_POINT = 401f;
    public static final float REFERENCE_TRACK = 600f;
    public static final float RECORDING_TRACK = 800f;
    public static final float SELECTION = 1000f;

    private MapOverlayLayers() {
    }
}
