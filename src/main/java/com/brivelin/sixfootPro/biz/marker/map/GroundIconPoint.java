/*
 * Holds an immutable pair of double x and y coordinates, with value-based equality, hashing, copy
 * and text form. The constructor does no checks, so NaN and infinities are kept as given.
 */
package com.brivelin.sixfootPro.biz.marker.map;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class GroundIconPoint {
    public static final int STABILITY_FLAGS = 0;
    public final double x;
    public final double y;

    /**
     * Any double is accepted, with no range or finiteness check.
     */
    public GroundIconPoint(double x, double y) {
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
    public final GroundIconPoint copy(double x, double y) {
        return new GroundIconPoint(x, y);
    }

    /**
     * Mask bit 1 keeps the current x and bit 2 keeps the current y; for example, mask 3 returns an
     * equal copy whatever values are passed.
     */
    public static GroundIconPoint copy$default(GroundIconPoint point, double x, double y, int mask, Object marker) {
        if ((mask & 1) != 0) {
            x = point.x;
        }
        if ((mask & 2) != 0) {
            y = point.y;
        }
        return point.copy(x, y);
    }

    @Override
    @NotNull
    public String toString() {
        return "GroundIconPoint(x=" + this.x + ", y=" + this.y + ")";
    }

    @Override
    public int hashCode() {
        // Hashes x and then y with the factor 31, over the same fields that equals compares.
        int result = Double.hashCode(this.x);
        return (result * 31) + Double.hashCode(this.y);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroundIconPoint)) {
            return false;
        }
        GroundIconPoint groundIconPoint = (GroundIconPoint) other;
        // Double.compare makes NaN equal to itself and 0.0 differ from -0.0, matching
        // Double.hashCode.
        if (Double.compare(this.x, groundIconPoint.x) != 0) {
            return false;
        }
        return Double.compare(this.y, groundIconPoint.y) == 0;
    }
}
