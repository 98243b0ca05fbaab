/*
 * Immutable point on an elevation profile: a distance along the track paired with the altitude
 * there, both in metres. New samples come from the constructor or from copy and copy$default.
 * Value equality and hashing use both floats, so samples can be compared or deduplicated by
 * content.
 */
package com.brivelin.v3.detail.metrics;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDetailElevationSample {

    /**
     * 距离（米）
     */
    public final float distanceMeters;

    /**
     * 海拔高度（米）
     */
    public final float elevationMeters;

    /**
     * Neither value is checked, so negative, NaN or out-of-order distances are stored as given.
     */
    public TrackDetailElevationSample(float distanceMeters, float elevationMeters) {
        this.distanceMeters = distanceMeters;
        this.elevationMeters = elevationMeters;
    }

    /**
     * Bit 1 in mask keeps distanceMeters and bit 2 keeps elevationMeters. For example, mask = 2 replaces
     * only the distance.
     */
    public static /* synthetic */ TrackDetailElevationSample copy$default(
            TrackDetailElevationSample sample,
            float distanceMeters,
            float elevationMeters,
            int mask,
            Object marker
    ) {
        if ((mask & 1) != 0) {
            distanceMeters = sample.distanceMeters;
        }
        if ((mask & 2) != 0) {
            elevationMeters = sample.elevationMeters;
        }
        return sample.copy(distanceMeters, elevationMeters);
    }

    public final float getDistanceMeters() {
        return distanceMeters;
    }

    public final float getElevationMeters() {
        return elevationMeters;
    }

    @NotNull
    public final TrackDetailElevationSample copy(float distanceMeters, float elevationMeters) {
        return new TrackDetailElevationSample(distanceMeters, elevationMeters);
    }

    /**
     * The read* accessors return the same fields as the matching get* accessors.
     */
    public final float readDistanceMeters() {
        return distanceMeters;
    }

    public final float readElevationMeters() {
        return elevationMeters;
    }

    /**
     * Uses Float.compare on both fields, so NaN matches NaN while 0.0f and -0.0f do not match.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TrackDetailElevationSample)) {
            return false;
        }

        TrackDetailElevationSample other = (TrackDetailElevationSample) obj;
        if (Float.compare(this.distanceMeters, other.distanceMeters) != 0) {
            return false;
        }
        return Float.compare(this.elevationMeters, other.elevationMeters) == 0;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both rely on the float bit patterns. For example, samples
        // (100, 50) and (50, 100) hash differently because the distance is multiplied by 31 first.
        return (Float.hashCode(this.distanceMeters) * 31) + Float.hashCode(this.elevationMeters);
    }

    @Override
    @NotNull
    public String toString() {
        // Output lists distance before elevation, matching the constructor order.
        return "TrackDetailElevationSample(distanceMeters=" + this.distanceMeters +
                ", elevationMeters=" + this.elevationMeters + ")";
    }

    public static final int stableFlags = 0;
}
