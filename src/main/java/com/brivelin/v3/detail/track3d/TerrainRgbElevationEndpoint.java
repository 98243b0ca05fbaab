/*
 * Stateless singleton that builds a PNG tile address from zoom, x and y.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * 拼接 TerrainRgb 高程瓦片的地址
 */
@StabilityInferred(parameters = 1)
public final class TerrainRgbElevationEndpoint {
    public static final int $stable = 0;
    @NotNull
    public static final TerrainRgbElevationEndpoint INSTANCE = new TerrainRgbElevationEndpoint();

    @NotNull
    public final String buildUrl(int zoom, int x, int y) {
        // Appends zoom, x and y as path segments plus ".png" on a fixed base, with no range
        // checks; zoom 10, x 5, y 3 ends "/10/5/3.png".
        return "https://gis.maps.example/dem/terrain-rgb/" + zoom + "/" + x + "/" + y + ".png";
    }
}
