/*
 * Holds an axis-aligned rectangle given by its west, south, east and north edges, and checks it
 * when it is built. The constructor throws IllegalArgumentException unless all four values are
 * finite, west is below east and south is below north, so every instance keeps that rule. The
 * remaining members give value semantics: component and getter accessors, copy, toString, hashCode
 * and equals. Because copy goes through the constructor, a copy is checked again and may also
 * throw.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SpatialRasterBounds {
    public static final int STABILITY_FLAGS = 0;
    public final double west;
    public final double south;
    public final double east;
    public final double north;

    /**
     * The fields are assigned before the check, but when the check throws, the caller never
     * receives the object.
     */
    public SpatialRasterBounds(double west, double south, double east, double north) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
        // All bounds must be finite, with west < east and south < north.
        List values = CollectionsKt.listOf(new Double[]{west, south, east, north});
        boolean allFinite = true;
        for (Object element : values) {
            double value = ((Number) element).doubleValue();
            // NaN would already fail the ordering test below, but infinities would pass it (west =
            // -Infinity, east = 0), which is why this check is done separately.
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                allFinite = false;
                break;
            }
        }
        // Equal edges fail; for example, (10, 20, 10, 30) throws because west equals east. A box
        // whose west value is larger than its east value, such as 170 to -170, is also rejected.
        if (allFinite && this.west < this.east && this.south < this.north) {
            return;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final double component1() {
        return this.west;
    }

    public final double component2() {
        return this.south;
    }

    public final double component3() {
        return this.east;
    }

    public final double component4() {
        return this.north;
    }

    public final double getWest() {
        return this.west;
    }

    public final double getSouth() {
        return this.south;
    }

    public final double getEast() {
        return this.east;
    }

    public final double getNorth() {
        return this.north;
    }

    @NotNull
    public final SpatialRasterBounds copy(double west, double south, double east, double north) {
        return new SpatialRasterBounds(west, south, east, north);
    }

    /**
     * Each bit of mask replaces one argument with this object's current value: 1 west, 2 south, 4
     * east, 8 north. For example, mask 5 keeps west and east and takes the given south and north.
     */
    public static SpatialRasterBounds copy$default(SpatialRasterBounds bounds, double west, double south, double east, double north, int mask, Object marker) {
        if ((mask & 1) != 0) {
            west = bounds.west;
        }
        if ((mask & 2) != 0) {
            south = bounds.south;
        }
        if ((mask & 4) != 0) {
            east = bounds.east;
        }
        if ((mask & 8) != 0) {
            north = bounds.north;
        }
        // Goes through the constructor, so an invalid mix of old and new edges throws here.
        return bounds.copy(west, south, east, north);
    }

    @Override
    @NotNull
    public String toString() {
        return "SpatialRasterBounds(west=" + this.west + ", south=" + this.south + ", east=" + this.east + ", north=" + this.north + ")";
    }

    @Override
    public int hashCode() {
        // Combines the four hashes in field order with the factor 31, using the same fields that
        // equals compares.
        int result = Double.hashCode(this.west);
        return (((((result * 31) + Double.hashCode(this.south)) * 31) + Double.hashCode(this.east)) * 31) + Double.hashCode(this.north);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpatialRasterBounds)) {
            return false;
        }
        SpatialRasterBounds spatialRasterBounds = (SpatialRasterBounds) other;
        // Double.compare treats 0.0 and -0.0 as different, which matches Double.hashCode, so equal
        // objects always share a hash.
        if (Double.compare(this.west, spatialRasterBounds.west) != 0) {
            return false;
        }
        if (Double.compare(this.south, spatialRasterBounds.south) != 0) {
            return false;
        }
        if (Double.compare(this.east, spatialRasterBounds.east) != 0) {
            return false;
        }
        return Double.compare(this.north, spatialRasterBounds.north) == 0;
    }
}
