/*
 * Immutable value holding float x, float y and an int elevation, with structural equality, hashing
 * and copy helpers. Every field is final, so any change goes through copy or copy$default, which
 * build a new instance.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 等值线标注数据类
 */
@StabilityInferred(parameters = 1)
public final class NativeContourLabel {
    public static final int $stable = 0;
    public final float x;
    public final float y;
    public final int elevation;

    public NativeContourLabel(float x, float y, int elevation) {
        this.x = x;
        this.y = y;
        this.elevation = elevation;
    }

    // mask 中置位的参数取当前对象的值
    public static NativeContourLabel copy$default(NativeContourLabel label, float x, float y, int elevation, int mask,
            Object marker) {
        return label.copy((mask & 1) != 0 ? label.x : x, (mask & 2) != 0 ? label.y : y,
                (mask & 4) != 0 ? label.elevation : elevation);
    }

    /**
     * Positional accessors in declaration order, so component1, component2 and component3 return
     * x, y and elevation.
     */
    public final float component1() {
        return x;
    }

    public final float component2() {
        return y;
    }

    public final int component3() {
        return elevation;
    }

    @NotNull
    public final NativeContourLabel copy(float x, float y, int elevation) {
        return new NativeContourLabel(x, y, elevation);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeContourLabel)) {
            return false;
        }
        NativeContourLabel label = (NativeContourLabel) other;
        // Float.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, which plain == would
        // not.
        if (Float.compare(x, label.x) != 0) {
            return false;
        }
        if (Float.compare(y, label.y) != 0) {
            return false;
        }
        return elevation == label.elevation;
    }

    public final int getElevation() {
        return elevation;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    public int hashCode() {
        // Float.hashCode uses the same bit view as Float.compare, so equal labels always hash
        // alike; the 31 multipliers fold the fields in order x, y, elevation.
        return (Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Integer.hashCode(elevation);
    }

    @Override
    @NotNull
    public String toString() {
        return "NativeContourLabel(x=" + x + ", y=" + y + ", elevation=" + elevation + ")";
    }
}
