/*
 * Immutable latitude/longitude rectangle in degrees used to frame a track preview. Besides copy,
 * equality, hashing and toString over the four doubles, isValid decides whether the box can be
 * used. It rejects non-finite edges, out-of-range coordinates, inverted corners and the all-zero
 * box.
 */
package com.brivelin.v3.detail.model;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackPreviewBounds {

    /**
     * 最小纬度，单位为度。
     */
    public final double minLatitude;

    /**
     * 最小经度，单位为度。
     */
    public final double minLongitude;

    /**
     * 最大纬度，单位为度。
     */
    public final double maxLatitude;

    /**
     * 最大经度，单位为度。
     */
    public final double maxLongitude;

    /**
     * The constructor does no checking; call isValid before using the box.
     */
    public TrackPreviewBounds(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
    }

    /**
     * Each set bit keeps the current field instead of the argument: 1 keeps minLatitude, 2
     * minLongitude, 4 maxLatitude, 8 maxLongitude. For example, flags = 7 replaces only
     * maxLongitude.
     */
    public static /* synthetic */ TrackPreviewBounds copy$default(
            TrackPreviewBounds bounds,
            double minLatitude,
            double minLongitude,
            double maxLatitude,
            double maxLongitude,
            int flags,
            Object unused
    ) {
        if ((flags & 1) != 0) {
            minLatitude = bounds.minLatitude;
        }
        if ((flags & 2) != 0) {
            minLongitude = bounds.minLongitude;
        }
        if ((flags & 4) != 0) {
            maxLatitude = bounds.maxLatitude;
        }
        if ((flags & 8) != 0) {
            maxLongitude = bounds.maxLongitude;
        }
        return bounds.copy(minLatitude, minLongitude, maxLatitude, maxLongitude);
    }

    public final double getMinLatitude() {
        return minLatitude;
    }

    public final double getMinLongitude() {
        return minLongitude;
    }

    public final double getMaxLatitude() {
        return maxLatitude;
    }

    public final double getMaxLongitude() {
        return maxLongitude;
    }

    @NotNull
    public final TrackPreviewBounds copy(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        return new TrackPreviewBounds(minLatitude, minLongitude, maxLatitude, maxLongitude);
    }

    /**
     * The read* accessors return the same fields as the matching get* accessors.
     */
    public final double readMinLatitude() {
        return minLatitude;
    }

    public final double readMinLongitude() {
        return minLongitude;
    }

    public final double readMaxLatitude() {
        return maxLatitude;
    }

    public final double readMaxLongitude() {
        return maxLongitude;
    }

    /**
     * Double.compare makes NaN edges equal to each other and 0.0 different from -0.0, in line with
     * Double.hashCode.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TrackPreviewBounds)) {
            return false;
        }

        TrackPreviewBounds bounds = (TrackPreviewBounds) other;
        if (Double.compare(this.minLatitude, bounds.minLatitude) != 0) {
            return false;
        }
        if (Double.compare(this.minLongitude, bounds.minLongitude) != 0) {
            return false;
        }
        if (Double.compare(this.maxLatitude, bounds.maxLatitude) != 0) {
            return false;
        }
        return Double.compare(this.maxLongitude, bounds.maxLongitude) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the four edges in field order with a factor of 31, so swapping minimum and maximum
        // values generally changes the hash.
        return ((((Double.hashCode(this.minLatitude) * 31) + Double.hashCode(this.minLongitude)) * 31) +
                Double.hashCode(this.maxLatitude)) * 31 +
                Double.hashCode(this.maxLongitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackPreviewBounds(minLatitude=" + this.minLatitude + ", minLongitude=" + this.minLongitude +
                ", maxLatitude=" + this.maxLatitude + ", maxLongitude=" + this.maxLongitude + ")";
    }

    public static final int stableFlags = 0;

    /**
     * 所有边界均为有限值、处于经纬度范围内、最小值不大于最大值且不全为 0 时有效。
     */
    public final boolean isValid() {
        // Boxed into a list so one loop can test every edge for NaN or infinity before any range
        // comparison.
        List<Double> edges = CollectionsKt.listOf(
                minLatitude,
                minLongitude,
                maxLatitude,
                maxLongitude
        );
        if (edges != null && !edges.isEmpty()) {
            Iterator<Double> it = edges.iterator();
            while (it.hasNext()) {
                double value = ((Number) it.next()).doubleValue();
                if (Double.isInfinite(value) || Double.isNaN(value)) {
                    return false;
                }
            }
        }

        // Latitudes must lie in [-90, 90] and longitudes in [-180, 180], with each minimum not
        // above its maximum. A box that crosses 180° (for example minLongitude 170, maxLongitude
        // -170) is rejected. Only the box with all four edges at 0 is excluded as empty: (0, 0, 1,
        // 1) is valid, while (31, 120, 30, 121) fails because minLatitude is greater than
        // maxLatitude.
        return -90.0 <= minLatitude && minLatitude <= 90.0 &&
                -90.0 <= maxLatitude && maxLatitude <= 90.0 &&
                -180.0 <= minLongitude && minLongitude <= 180.0 &&
                -180.0 <= maxLongitude && maxLongitude <= 180.0 &&
                minLatitude <= maxLatitude &&
                minLongitude <= maxLongitude &&
                !(minLatitude == 0.0 && minLongitude == 0.0 && maxLatitude == 0.0 && maxLongitude == 0.0);
    }
}
