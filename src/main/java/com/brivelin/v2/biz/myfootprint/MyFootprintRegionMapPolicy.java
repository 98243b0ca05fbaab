/*
 * Checks whether a latitude and longitude pair can be shown on a map, and whether there are enough
 * points for the map to fit its bounds to them.
 */
package com.brivelin.v2.biz.myfootprint;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MyFootprintRegionMapPolicy {
    public static final int $stable = 0;

    @NotNull
    public static final MyFootprintRegionMapPolicy INSTANCE = new MyFootprintRegionMapPolicy();

    private MyFootprintRegionMapPolicy() {
    }

    /**
     * Rejects NaN, infinite and out-of-range values, and also the exact pair (0.0, 0.0) even
     * though it is in range; (0.0, 10.0) passes.
     */
    public final boolean isValidCoordinate(double latitude, double longitude) {
        return !Double.isInfinite(latitude) &&
                !Double.isNaN(latitude) &&
                !Double.isInfinite(longitude) &&
                !Double.isNaN(longitude) &&
                latitude >= -90.0 &&
                latitude <= 90.0 &&
                longitude >= -180.0 &&
                longitude <= 180.0 &&
                !(latitude == 0.0 && longitude == 0.0);
    }

    /**
     * Fitting needs at least two points: a count of 0 or 1 returns false, and 2 returns true.
     */
    public final boolean shouldFitBounds(int validPointCount) {
        return validPointCount > 1;
    }
}
