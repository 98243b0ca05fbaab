/*
 * Singleton with two string key constants for a spatial layer id and raster, plus a check for
 * whether either value is present.
 */
package com.brivelin.sixfootPro.biz.marker;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SpatialLayerNavigation {
    @NotNull
    public static final String KEY_LAYER_ID = "spatial_layer_id";

    @NotNull
    public static final String KEY_LAYER_RASTER = "spatial_layer_raster";
    public static final int $stable = 0;

    @NotNull
    public static final SpatialLayerNavigation INSTANCE = new SpatialLayerNavigation();

    /**
     * True when at least one argument is non-null and holds a non-whitespace character: (null, "
     * ") gives false, ("", "r1") gives true.
     */
    public final boolean isAnyNonBlank(@Nullable String layerId, @Nullable String layerRaster) {
        return (layerId != null && !StringsKt.isBlank(layerId)) || (layerRaster != null && !StringsKt.isBlank(layerRaster));
    }
}
