/*
 * An immutable value that holds four double coordinates named south, west, north and east. It has
 * the usual data-class members: positional component accessors, copy with optional arguments,
 * value-based equals and hashCode, and a readable toString.
 */
package com.brivelin.sixfootPro.biz.ref;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ReferenceGeometryBounds {
    public static final int STABILITY_PARAMETERS = 0;
    public final double south;
    public final double west;
    public final double north;
    public final double east;

    public ReferenceGeometryBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    /**
     * Each set bit in mask keeps the bounds' own value for that parameter: 1 is south, 2 is west,
     * 4 is north, 8 is east. A mask of 5 keeps south and north and uses the given west and east.
     * The handler is never read.
     */
    public static ReferenceGeometryBounds copy$default(ReferenceGeometryBounds bounds, double south, double west, double north, double east, int mask, Object handler) {
        if ((mask & 1) != 0) {
            south = bounds.south;
        }
        if ((mask & 2) != 0) {
            west = bounds.west;
        }
        if ((mask & 4) != 0) {
            north = bounds.north;
        }
        if ((mask & 8) != 0) {
            east = bounds.east;
        }
        return bounds.copy(south, west, north, east);
    }

    /**
     * The componentN methods return the fields in constructor order, which is what positional
     * destructuring relies on.
     */
    public final double component1() {
        return this.south;
    }

    public final double component2() {
        return this.west;
    }

    public final double component3() {
        return this.north;
    }

    public final double component4() {
        return this.east;
    }

    @NotNull
    public final ReferenceGeometryBounds copy(double south, double west, double north, double east) {
        return new ReferenceGeometryBounds(south, west, north, east);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReferenceGeometryBounds)) {
            return false;
        }
        ReferenceGeometryBounds referenceGeometryBounds = (ReferenceGeometryBounds) other;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with hashCode.
        return Double.compare(this.south, referenceGeometryBounds.south) == 0 && Double.compare(this.west, referenceGeometryBounds.west) == 0 && Double.compare(this.north, referenceGeometryBounds.north) == 0 && Double.compare(this.east, referenceGeometryBounds.east) == 0;
    }

    public final double getEast() {
        return this.east;
    }

    public final double getNorth() {
        return this.north;
    }

    @Override
    public int hashCode() {
        // The four field hashes are combined with the multiplier 31 in declaration order. These
        // are the same fields equals compares.
        return (((((Double.hashCode(this.south) * 31) + Double.hashCode(this.west)) * 31) + Double.hashCode(this.north)) * 31) + Double.hashCode(this.east);
    }

    public final double getSouth() {
        return this.south;
    }

    public final double getWest() {
        return this.west;
    }

    @Override
    @NotNull
    public String toString() {
        return "ReferenceGeometryBounds(south=" + this.south + ", west=" + this.west + ", north=" + this.north + ", east=" + this.east + ')';
    }
}
