/*
 * Holds a pair of double x and y coordinates for a raster position, with value-based equality,
 * hashing, copy and text form. Unlike the bounds type, the constructor does no checks, so any
 * double, including NaN or an infinity, is accepted.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SpatialRasterPixel {
    public static final int STABILITY_FLAGS = 0;
    public final double x;
    public final double y;

    public SpatialRasterPixel(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double component1() {
        return this.x;
    }

    public final double component2() {
        return this.y;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    @NotNull
    public final SpatialRasterPixel copy(double x, double y) {
        return new SpatialRasterPixel(x, y);
    }

    /**
     * Mask bit 1 keeps the current x and bit 2 keeps the current y; for example, mask 2 uses the
     * given x and the existing y.
     */
    public static SpatialRasterPixel copy$default(SpatialRasterPixel pixel, double x, double y, int mask, Object marker) {
        if ((mask & 1) != 0) {
            x = pixel.x;
        }
        if ((mask & 2) != 0) {
            y = pixel.y;
        }
        return pixel.copy(x, y);
    }

    @Override
    @NotNull
    public String toString() {
        return "SpatialRasterPixel(x=" + this.x + ", y=" + this.y + ")";
    }

    @Override
    public int hashCode() {
        // Hashes x and then y with the factor 31, matching the fields that equals compares.
        int result = Double.hashCode(this.x);
        return (result * 31) + Double.hashCode(this.y);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpatialRasterPixel)) {
            return false;
        }
        SpatialRasterPixel spatialRasterPixel = (SpatialRasterPixel) other;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
        // consistent with Double.hashCode.
        if (Double.compare(this.x, spatialRasterPixel.x) != 0) {
            return false;
        }
        return Double.compare(this.y, spatialRasterPixel.y) == 0;
    }
}
