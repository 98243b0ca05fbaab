/*
 * Holds a tile address as three ints, zoom, x and y, with value-based equality, hashing, copy and
 * text form. The constructor does no range checks, so negative values, and x or y that are too
 * large for the given zoom, are all accepted. Equality and hashing both use all three fields in
 * the same order.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SpatialRasterTile {
    public static final int STABILITY_FLAGS = 0;
    public final int zoom;
    public final int x;
    public final int y;

    /**
     * Accepts any int values; ranges are not checked here.
     */
    public SpatialRasterTile(int zoom, int x, int y) {
        this.zoom = zoom;
        this.x = x;
        this.y = y;
    }

    public final int component1() {
        return this.zoom;
    }

    public final int component2() {
        return this.x;
    }

    public final int component3() {
        return this.y;
    }

    public final int getZoom() {
        return this.zoom;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    @NotNull
    public final SpatialRasterTile copy(int zoom, int x, int y) {
        return new SpatialRasterTile(zoom, x, y);
    }

    /**
     * Each mask bit keeps one current value: 1 zoom, 2 x, 4 y. For example, mask 6 keeps x and y
     * and takes the given zoom.
     */
    public static SpatialRasterTile copy$default(SpatialRasterTile tile, int zoom, int x, int y, int mask, Object marker) {
        if ((mask & 1) != 0) {
            zoom = tile.zoom;
        }
        if ((mask & 2) != 0) {
            x = tile.x;
        }
        if ((mask & 4) != 0) {
            y = tile.y;
        }
        return tile.copy(zoom, x, y);
    }

    @Override
    @NotNull
    public String toString() {
        return "SpatialRasterTile(zoom=" + this.zoom + ", x=" + this.x + ", y=" + this.y + ")";
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so the hash is (zoom * 31 + x) * 31 + y; for
        // (1, 2, 3) that is (31 + 2) * 31 + 3 = 1026. Large values wrap silently, which hashing
        // allows.
        int result = Integer.hashCode(this.zoom);
        return (((result * 31) + Integer.hashCode(this.x)) * 31) + Integer.hashCode(this.y);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpatialRasterTile)) {
            return false;
        }
        SpatialRasterTile spatialRasterTile = (SpatialRasterTile) other;
        // Plain int comparisons are enough here because ints have no NaN or signed zero.
        if (this.zoom != spatialRasterTile.zoom) {
            return false;
        }
        if (this.x != spatialRasterTile.x) {
            return false;
        }
        return this.y == spatialRasterTile.y;
    }
}
