/*
 * Immutable (x, y) point for chart drawing, with value equality over both floats. component1 and
 * component2 allow destructuring in Kotlin callers, and copy or copy$default derive new points
 * without changing the original.
 */
package com.brivelin.v3.detail.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final /* data */ class ChartEntry {

    /**
     * 横坐标值
     */
    public final float x;

    /**
     * 纵坐标值
     */
    public final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Always builds a new instance; the receiver's fields are not read.
     */
    @NotNull
    public final ChartEntry copy(float x, float y) {
        return new ChartEntry(x, y);
    }

    /**
     * Bit 1 in mask keeps x and bit 2 keeps y.
     */
    public static /* synthetic */ ChartEntry copy$default(ChartEntry entry, float x, float y, int mask, Object marker) {
        if ((mask & 1) != 0) {
            x = entry.x;
        }
        if ((mask & 2) != 0) {
            y = entry.y;
        }
        return entry.copy(x, y);
    }

    /**
     * component1 returns x and component2 returns y, matching the constructor order.
     */
    public final float component1() {
        return x;
    }

    public final float component2() {
        return y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    @NotNull
    public String toString() {
        return "ChartEntry(x=" + x + ", y=" + y + ")";
    }

    @Override
    public int hashCode() {
        return (Float.hashCode(x) * 31) + Float.hashCode(y);
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, keeping equals in
     * step with hashCode.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChartEntry)) {
            return false;
        }
        ChartEntry other = (ChartEntry) obj;
        if (Float.compare(x, other.x) != 0) {
            return false;
        }
        return Float.compare(y, other.y) == 0;
    }

    public static final int stableFlags = 0;
}
