/*
 * Immutable value pairing int x and y with double pixelX and pixelY, with structural equality,
 * hashing, positional accessors and copy helpers. The constructor stores values as given without
 * range checks.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TerrainRgbTileCoordinate {
    public static final int $stable = 0;
    public final int x;
    public final int y;
    public final double pixelX;
    public final double pixelY;

    public TerrainRgbTileCoordinate(int x, int y, double pixelX, double pixelY) {
        this.x = x;
        this.y = y;
        this.pixelX = pixelX;
        this.pixelY = pixelY;
    }

    // mask 中置位的参数取当前对象的值
    public static TerrainRgbTileCoordinate copy$default(TerrainRgbTileCoordinate coordinate, int x, int y,
            double pixelX, double pixelY, int mask, Object marker) {
        // Bits 1, 2, 4 and 8 keep x, y, pixelX and pixelY; mask 3 keeps x and y and takes both
        // pixel values from the arguments.
        return coordinate.copy((mask & 1) != 0 ? coordinate.x : x, (mask & 2) != 0 ? coordinate.y : y,
                (mask & 4) != 0 ? coordinate.pixelX : pixelX, (mask & 8) != 0 ? coordinate.pixelY : pixelY);
    }

    /**
     * component1 to component4 return x, y, pixelX and pixelY, in constructor order.
     */
    public final int component1() {
        return x;
    }

    public final int component2() {
        return y;
    }

    public final double component3() {
        return pixelX;
    }

    public final double component4() {
        return pixelY;
    }

    @NotNull
    public final TerrainRgbTileCoordinate copy(int x, int y, double pixelX, double pixelY) {
        return new TerrainRgbTileCoordinate(x, y, pixelX, pixelY);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TerrainRgbTileCoordinate)) {
            return false;
        }
        TerrainRgbTileCoordinate coordinate = (TerrainRgbTileCoordinate) other;
        // The int fields use == while the pixel fields use Double.compare, so NaN pixel values
        // still equal each other and 0.0 differs from -0.0.
        if (x != coordinate.x) {
            return false;
        }
        if (y != coordinate.y) {
            return false;
        }
        if (Double.compare(pixelX, coordinate.pixelX) != 0) {
            return false;
        }
        return Double.compare(pixelY, coordinate.pixelY) == 0;
    }

    public final double getPixelX() {
        return pixelX;
    }

    public final double getPixelY() {
        return pixelY;
    }

    @Override
    public int hashCode() {
        // Fields are folded in constructor order with multiplier 31; Double.hashCode matches
        // Double.compare equality, so equal coordinates hash alike.
        return ((Integer.hashCode(x) * 31 + Integer.hashCode(y)) * 31 + Double.hashCode(pixelX)) * 31
                + Double.hashCode(pixelY);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    @Override
    @NotNull
    public String toString() {
        return "TerrainRgbTileCoordinate(x=" + x + ", y=" + y + ", pixelX=" + pixelX + ", pixelY=" + pixelY + ")";
    }
}
