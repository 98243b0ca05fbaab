/*
 * Immutable longitude and latitude pair in degrees, with value equality, copy helpers and a range
 * check. Equality and hashing use Double.compare and Double.hashCode, so NaN equals NaN and 0.0
 * differs from -0.0, unlike ==. isValidCoordinate rejects non-finite values and anything outside
 * ±180 longitude or the Web Mercator latitude limit. OfflineAreaLocationPolicy calls it before
 * accepting a location fix.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class OfflineAreaPoint {

    public static final int stabilityFlag = 0;
    public final double longitude;
    public final double latitude;

    public OfflineAreaPoint(final double longitude, final double latitude) {
        /*
         * 经纬度使用双精度存储。
         */
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Each set mask bit keeps the current field instead of the argument: bit 1 is longitude and
     * bit 2 is latitude. For example, mask 2 with longitude 10.0 yields a point at longitude 10.0
     * with the current latitude.
     */
    public static OfflineAreaPoint copy$default(final OfflineAreaPoint point, final double longitude,
        final double latitude, final int mask, final Object unused)
    {
        return point.copy((mask & 1) != 0 ? point.longitude : longitude,
            (mask & 2) != 0 ? point.latitude : latitude);
    }

    public final double component1() {
        return this.longitude;
    }

    public final double component2() {
        return this.latitude;
    }

    @NotNull
    public final OfflineAreaPoint copy(final double longitude, final double latitude) {
        return new OfflineAreaPoint(longitude, latitude);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OfflineAreaPoint)) {
            return false;
        } else {
            final OfflineAreaPoint point = (OfflineAreaPoint) other;
            if (Double.compare(this.longitude, point.longitude) != 0) {
                return false;
            } else {
                return Double.compare(this.latitude, point.latitude) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as longitude times 31 plus latitude, so points whose fields
        // are Double.compare-equal always hash alike, as equals requires.
        return Double.hashCode(this.longitude) * 31 + Double.hashCode(this.latitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "OfflineAreaPoint(longitude=" + this.longitude + ", latitude=" + this.latitude + ")";
    }

    // 纬度范围为 Web Mercator 可表示的区间。
    public final boolean isValidCoordinate() {
        // The bounds are inclusive: latitude 85.05112878 passes and 85.06 fails, while longitudes
        // -180.0 and 180.0 both pass.
        return !Double.isInfinite(this.longitude) && !Double.isNaN(this.longitude)
            && !Double.isInfinite(this.latitude) && !Double.isNaN(this.latitude)
            && this.longitude >= -180.0
            && this.longitude <= 180.0
            && this.latitude >= -85.05112878
            && this.latitude <= 85.05112878;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }
}
