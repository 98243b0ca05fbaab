/*
 * Immutable value holding four double edges of a rectangle, with field-wise equality, hashing and
 * copy support. Instances are compared and hashed on all four edges, so they can serve as map keys
 * or be used to detect change.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 边界框，依次为 west/south/east/north。
 */
@StabilityInferred(parameters = 1)
public final class PrivateTrackBounds {
    public static final int $stable = 0;
    public final double west;
    public final double south;
    public final double east;
    public final double north;

    /**
     * Stores the values as given. Nothing checks that west is at most east, that south is at most
     * north, or that the values fall within a coordinate range.
     */
    public PrivateTrackBounds(
            final double west,
            final double south,
            final double east,
            final double north
    ) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
    }

    /**
     * Each set mask bit keeps the current field in place of the passed argument: 1 west, 2 south,
     * 4 east, 8 north. For example, mask 5 keeps west and east and takes south and north from the
     * arguments.
     */
    public static PrivateTrackBounds copy$default(PrivateTrackBounds bounds, double west, double south, double east,
            double north, int mask, Object ignored) {
        return bounds.copy((mask & 1) != 0 ? bounds.west : west, (mask & 2) != 0 ? bounds.south : south,
                (mask & 4) != 0 ? bounds.east : east, (mask & 8) != 0 ? bounds.north : north);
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
    public final PrivateTrackBounds copy(final double west, final double south, final double east, final double north) {
        return new PrivateTrackBounds(west, south, east, north);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivateTrackBounds)) {
            return false;
        }

        final PrivateTrackBounds that = (PrivateTrackBounds)other;
        // Double.compare counts NaN as equal to NaN and tells 0.0 apart from -0.0, which keeps
        // equals consistent with Double.hashCode below.
        if (Double.compare(this.west, that.west) != 0) {
            return false;
        }
        if (Double.compare(this.south, that.south) != 0) {
            return false;
        }
        if (Double.compare(this.east, that.east) != 0) {
            return false;
        }
        return Double.compare(this.north, that.north) == 0;
    }

    /**
     * Returns the same field as getEast. The getXxxBound accessors duplicate the plain getters.
     */
    public final double getEastBound() {
        return this.east;
    }

    public final double getNorthBound() {
        return this.north;
    }

    @Override
    public int hashCode() {
        // Folds the edges in the order west, south, east, north with multiplier 31, the same
        // fields that equals compares.
        return (((Double.hashCode(this.west) * 31 + Double.hashCode(this.south)) * 31 + Double.hashCode(this.east)) * 31 + Double.hashCode(this.north));
    }

    public final double getSouthBound() {
        return this.south;
    }

    public final double getWestBound() {
        return this.west;
    }

    @Override
    @NotNull
    public String toString() {
        return "PrivateTrackBounds(west=" + this.west + ", south=" + this.south + ", east=" + this.east + ", north=" + this.north + ")";
    }
}
