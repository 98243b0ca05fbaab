/*
 * Immutable pair of float values, distance and altitude. It has value-based equality and hashing,
 * plus a copy variant whose bitmask picks which fields are kept from the receiver.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackOverlayElevationPoint {
    public final float distance;
    public final float altitude;
    public static final int $stable = 0;

    public TrackOverlayElevationPoint(float distance, float altitude) {
        this.distance = distance;
        this.altitude = altitude;
    }

    public final float getDistance() { return distance; }
    public final float getAltitude() { return altitude; }

    @NotNull
    public final TrackOverlayElevationPoint copy(float distance, float altitude) {
        return new TrackOverlayElevationPoint(distance, altitude);
    }

    /**
     * Bit 1 of mask keeps the receiver's distance and bit 2 keeps its altitude, ignoring the
     * passed values. For example, mask 2 with distance 5 yields (5, recv.altitude).
     */
    public static TrackOverlayElevationPoint copy$default(
            TrackOverlayElevationPoint recv, float distance, float altitude, int mask, Object handler) {
        if ((mask & 1) != 0) distance = recv.distance;
        if ((mask & 2) != 0) altitude = recv.altitude;
        return recv.copy(distance, altitude);
    }

    /**
     * Returns the same field as getDistance, as getAltitudeValue does for getAltitude.
     */
    public final float getDistanceValue() {
        return distance;
    }

    public final float getAltitudeValue() {
        return altitude;
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackOverlayElevationPoint(distance=" + distance +
                ", altitude=" + altitude + ")";
    }

    @Override
    public int hashCode() {
        // Float.hashCode works on the float's bits, matching Float.compare in equals. As a result,
        // 0.0f and -0.0f count as different points, while NaN equals NaN.
        return Float.hashCode(distance) * 31 + Float.hashCode(altitude);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof TrackOverlayElevationPoint)) return false;
        TrackOverlayElevationPoint that = (TrackOverlayElevationPoint) other;
        return Float.compare(distance, that.distance) == 0
                && Float.compare(altitude, that.altitude) == 0;
    }
}
