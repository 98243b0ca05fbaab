/*
 * Immutable latitude/longitude pair with value equality. formatCoordinate in
 * RecordLongPressRepositoryKt reads it through getLongitudeValue and getLatitudeValue to build its
 * text key. Two getter pairs expose the same two stored fields.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordLongPressCoordinate {
    public static final int $stable = 0;
    public final double latitude;
    public final double longitude;

    public RecordLongPressCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Bits set in mask keep this instance's value for that parameter.
    public static RecordLongPressCoordinate copy$default(
            RecordLongPressCoordinate coordinate,
            double latitude,
            double longitude,
            int mask,
            Object marker) {
        // Bits 1 and 2 keep latitude and longitude respectively; e.g. mask 2 with latitude 31.2
        // gives a copy with the new latitude and the old longitude.
        if ((mask & 1) != 0) {
            latitude = coordinate.latitude;
        }
        if ((mask & 2) != 0) {
            longitude = coordinate.longitude;
        }
        return coordinate.copy(latitude, longitude);
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @NotNull
    public final RecordLongPressCoordinate copy(double latitude, double longitude) {
        return new RecordLongPressCoordinate(latitude, longitude);
    }

    /**
     * Returns the same field as getLatitude, and getLongitudeValue likewise matches getLongitude.
     */
    public final double getLatitudeValue() {
        return latitude;
    }

    public final double getLongitudeValue() {
        return longitude;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordLongPressCoordinate)) {
            return false;
        }
        RecordLongPressCoordinate otherCoordinate = (RecordLongPressCoordinate) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==, which
        // keeps equals consistent with Double.hashCode.
        return Double.compare(latitude, otherCoordinate.latitude) == 0
                && Double.compare(longitude, otherCoordinate.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Double.hashCode folds the 64-bit pattern into an int, and the factor 31 weights
        // latitude, so swapped values usually hash differently.
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordLongPressCoordinate(latitude=" + latitude + ", longitude=" + longitude + ")";
    }
}
