/*
 * Immutable tile address of x, y and zoom, with value equality, hashing, copy helpers and
 * toString, so it works as a set or map key. No range checks are made, and any int values are
 * stored as given.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class OfflineAreaTile {

    public static final int stabilityFlag = 0;
    public final int x;
    public final int y;
    public final int zoom;

    public OfflineAreaTile(final int x, final int y, final int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    /**
     * Mask bit 1 keeps x, bit 2 keeps y and bit 4 keeps zoom. For example, mask 3 with zoom 12
     * gives the same x and y at zoom 12.
     */
    public static OfflineAreaTile copy$default(final OfflineAreaTile tile, final int x, final int y,
        final int zoom, final int mask, final Object unused)
    {
        return tile.copy((mask & 1) != 0 ? tile.x : x, (mask & 2) != 0 ? tile.y : y,
            (mask & 4) != 0 ? tile.zoom : zoom);
    }

    public final int component1() {
        return this.x;
    }

    public final int component2() {
        return this.y;
    }

    public final int component3() {
        return this.zoom;
    }

    @NotNull
    public final OfflineAreaTile copy(final int x, final int y, final int zoom) {
        return new OfflineAreaTile(x, y, zoom);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OfflineAreaTile)) {
            return false;
        }
        final OfflineAreaTile tile = (OfflineAreaTile) other;
        // Comparison stops at the first coordinate that differs.
        if (this.x != tile.x) {
            return false;
        } else if (this.y != tile.y) {
            return false;
        } else {
            return this.zoom == tile.zoom;
        }
    }

    @Override
    public int hashCode() {
        // The hash is (x*31 + y)*31 + zoom. Tile (1, 2, 3) hashes to 1026 and the swapped tile (2,
        // 1, 3) to 1956, so the multiplier separates tiles whose x and y are swapped.
        return (Integer.hashCode(this.x) * 31 + Integer.hashCode(this.y)) * 31 + Integer.hashCode(
            this.zoom);
    }

    @Override
    @NotNull
    public String toString() {
        return "OfflineAreaTile(x=" + this.x + ", y=" + this.y + ", zoom=" + this.zoom + ")";
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getZoom() {
        return this.zoom;
    }
}
