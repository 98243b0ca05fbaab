/*
 * Immutable latitude/longitude pair produced by the coordinate normalizer, with field-wise
 * equality and hashing.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class InlineRoutePlanningStorageCoordinate {
    public static final int $stable = 0;
    public final double latitude;
    public final double longitude;

    /**
     * Stores both values as given, with no range check on latitude or longitude.
     */
    public InlineRoutePlanningStorageCoordinate(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Mask bit 1 keeps latitude and bit 2 keeps longitude. For example, mask 1 with a new
     * longitude moves only the longitude.
     */
    public static InlineRoutePlanningStorageCoordinate copy$default(InlineRoutePlanningStorageCoordinate coordinate,
            double latitude, double longitude, int mask, Object ignored) {
        return coordinate.copy((mask & 1) != 0 ? coordinate.latitude : latitude,
                (mask & 2) != 0 ? coordinate.longitude : longitude);
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    @NotNull
    public final InlineRoutePlanningStorageCoordinate copy(final double latitude, final double longitude) {
        return new InlineRoutePlanningStorageCoordinate(latitude, longitude);
    }

    /**
     * Same value as getLatitude. getLongitudeValue likewise duplicates getLongitude.
     */
    public final double getLatitudeValue() {
        return this.latitude;
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InlineRoutePlanningStorageCoordinate)) {
            return false;
        }

        final InlineRoutePlanningStorageCoordinate that = (InlineRoutePlanningStorageCoordinate)other;
        // Double.compare makes NaN equal to itself and 0.0 differ from -0.0, matching
        // Double.hashCode.
        if (Double.compare(this.latitude, that.latitude) != 0) {
            return false;
        }
        return Double.compare(this.longitude, that.longitude) == 0;
    }

    public final double getLongitudeValue() {
        return this.longitude;
    }

    @Override
    public int hashCode() {
        // Combines latitude then longitude with multiplier 31, the same fields equals compares.
        return Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "InlineRoutePlanningStorageCoordinate(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
