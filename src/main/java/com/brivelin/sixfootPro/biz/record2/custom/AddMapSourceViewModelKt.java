/*
 * Chooses where a tile preview centers. It uses the given position and zoom when the coordinates
 * are usable and a fixed default position and level otherwise, then clamps the zoom to the allowed
 * range in either case.
 */
package com.brivelin.sixfootPro.biz.record2.custom;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class AddMapSourceViewModelKt {
    public static final double defaultLatitude = 39.908823d;
    public static final double defaultLongitude = 116.397470d;
    public static final int defaultLevel = 10;

    @NotNull
    public static final TilePreviewTarget createTilePreviewTarget(double currentLatitude, double currentLongitude, int currentLevel, int minZoom, int maxZoom) {
        // Rejects NaN or infinite values, latitudes beyond ±85.05112878, longitudes beyond ±180,
        // and exactly (0, 0). Any rejection also replaces currentLevel with defaultLevel.
        boolean hasValidCoordinates = (Double.isInfinite(currentLatitude) || Double.isNaN(currentLatitude) || Double.isInfinite(currentLongitude) || Double.isNaN(currentLongitude) || currentLatitude < -85.05112878d || currentLatitude > 85.05112878d || currentLongitude < -180.0d || currentLongitude > 180.0d || (currentLatitude == 0.0d && currentLongitude == 0.0d)) ? false : true;
        double lat = hasValidCoordinates ? currentLatitude : defaultLatitude;
        double lng = hasValidCoordinates ? currentLongitude : defaultLongitude;
        int level = hasValidCoordinates ? currentLevel : defaultLevel;
        // The clamp applies after the fallback: invalid input with minZoom 12 gives level 12, not
        // 10. Kotlin's coerceIn throws when minZoom exceeds maxZoom.
        return new TilePreviewTarget(lat, lng, RangesKt.coerceIn(level, minZoom, maxZoom));
    }
}
