/*
 * Immutable bounding box given by its west, south, east and north edges, with value equality,
 * hashing, copy helpers and toString. The constructor, component1 to component4 and copy all take
 * the edges in the order west, south, east, north. Nothing checks that west is below east or south
 * below north, so inverted boxes, or boxes crossing the antimeridian, are stored unchanged.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SpatialLayerBounds {

    public static final int stabilityFlag = 0;
    public final double west;
    public final double south;
    public final double east;
    public final double north;

    public SpatialLayerBounds(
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
     * Mask bits 1, 2, 4 and 8 keep west, south, east and north in turn. For example, mask 6 keeps
     * south and east and replaces west and north.
     */
    public static SpatialLayerBounds copy$default(
        final SpatialLayerBounds bounds,
        final double west,
        final double south,
        final double east,
        final double north,
        final int mask,
        final Object unused
    ) {
        return bounds.copy((mask & 1) != 0 ? bounds.west : west, (mask & 2) != 0 ? bounds.south : south,
            (mask & 4) != 0 ? bounds.east : east, (mask & 8) != 0 ? bounds.north : north);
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

    @NotNull
    public final SpatialLayerBounds copy(
        final double west,
        final double south,
        final double east,
        final double north
    ) {
        return new SpatialLayerBounds(west, south, east, north);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SpatialLayerBounds)) {
            return false;
        }
        final SpatialLayerBounds bounds = (SpatialLayerBounds) other;
        // Double.compare treats NaN as equal to itself and -0.0 as different from 0.0, so a box
        // with a -0.0 edge never equals one with 0.0 there.
        if (Double.compare(this.west, bounds.west) != 0) {
            return false;
        } else if (Double.compare(this.south, bounds.south) != 0) {
            return false;
        } else if (Double.compare(this.east, bounds.east) != 0) {
            return false;
        } else {
            return Double.compare(this.north, bounds.north) == 0;
        }
    }

    @Override
    public int hashCode() {
        // The hash is ((west*31 + south)*31 + east)*31 + north over the Double.hashCode values. It
        // follows the same field rule as equals, so equal boxes always hash alike.
        return ((Double.hashCode(this.west) * 31 + Double.hashCode(this.south)) * 31 + Double.hashCode(
            this.east)) * 31 + Double.hashCode(this.north);
    }

    @Override
    @NotNull
    public String toString() {
        return "SpatialLayerBounds(west=" + this.west + ", south=" + this.south + ", east="
            + this.east + ", north=" + this.north + ")";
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
}
