/*
 * Immutable triple of ints, zoom, x and y, with value equality over all three, so equal triples
 * match as keys in hash sets and maps. Copy helpers return new instances.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TerrainRgbPrefetchTile {
    public static final int $stable = 0;
    public final int zoom;
    public final int x;
    public final int y;

    public TerrainRgbPrefetchTile(int zoom, int x, int y) {
        this.zoom = zoom;
        this.x = x;
        this.y = y;
    }

    // mask 中置位的参数取当前对象的值
    public static TerrainRgbPrefetchTile copy$default(TerrainRgbPrefetchTile tile, int zoom, int x, int y, int mask,
            Object marker) {
        // Bits 1, 2 and 4 keep zoom, x and y; mask 1 keeps the zoom and takes x and y from the
        // arguments.
        return tile.copy((mask & 1) != 0 ? tile.zoom : zoom, (mask & 2) != 0 ? tile.x : x, (mask & 4) != 0 ? tile.y : y);
    }

    /**
     * component1 to component3 return zoom, x and y in constructor order.
     */
    public final int component1() {
        return zoom;
    }

    public final int component2() {
        return x;
    }

    public final int component3() {
        return y;
    }

    @NotNull
    public final TerrainRgbPrefetchTile copy(int zoom, int x, int y) {
        return new TerrainRgbPrefetchTile(zoom, x, y);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TerrainRgbPrefetchTile)) {
            return false;
        }
        TerrainRgbPrefetchTile tile = (TerrainRgbPrefetchTile) other;
        // Fields are checked zoom first, then x, then y, and the first mismatch returns false.
        if (zoom != tile.zoom) {
            return false;
        }
        if (x != tile.x) {
            return false;
        }
        return y == tile.y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getZoom() {
        return zoom;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so zoom 1, x 2, y 3 gives (1 * 31 + 2) * 31 +
        // 3 = 1026.
        return (Integer.hashCode(zoom) * 31 + Integer.hashCode(x)) * 31 + Integer.hashCode(y);
    }

    @Override
    @NotNull
    public String toString() {
        return "TerrainRgbPrefetchTile(zoom=" + zoom + ", x=" + x + ", y=" + y + ")";
    }
}
