/*
 * Computes chart axis maxima from float readings, treating any non-finite or non-positive input as
 * unusable. axisMaxFor picks the first usable value (value, then fallback) and passes it through
 * axisMaxAbove with a floor of 0. axisMaxAbove keeps a finite value only when it is strictly above
 * the floor, and otherwise returns floor + 1. paddedAxisMax and maxPositive stand alone and share
 * no state with the others.
 */
package com.brivelin.v3.detail.adapter;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

public final class SpeedChartAxisCalculatorKt {
    public static final int DEFAULT_TICK_COUNT = 6;
    public static final int MIN_TICK_COUNT = 5;

    // Axis maximum for the first finite positive value of value and fallback, or 0 when neither is usable.
    public static final float axisMaxFor(float value, @Nullable Float fallback) {
        Float valueOrNull = Float.valueOf(value);
        if (Float.isInfinite(valueOrNull.floatValue()) || Float.isNaN(valueOrNull.floatValue()) || !(valueOrNull.floatValue() > 0.0f)) {
            valueOrNull = null;
        }
        if (fallback == null || Float.isInfinite(fallback.floatValue()) || Float.isNaN(fallback.floatValue()) || !(fallback.floatValue() > 0.0f)) {
            fallback = null;
        }
        // Example: value NaN with fallback 30f gives 30. When neither is usable, 0 is passed on,
        // and axisMaxAbove(0, 0) turns it into 0 + 1 = 1. A usable value is always above the floor
        // of 0, so it comes back unchanged.
        return axisMaxAbove$default(valueOrNull != null ? valueOrNull.floatValue() : fallback != null ? fallback.floatValue() : 0.0f, 0.0f, 2, null);
    }

    // Larger of the two values, each counted as 0 unless it is finite and positive.
    public static final float maxPositive(@Nullable Float first, float second) {
        float firstValue = 0.0f;
        if (first != null && !Float.isInfinite(first.floatValue()) && !Float.isNaN(first.floatValue()) && first.floatValue() > 0.0f) {
            firstValue = first.floatValue();
        }
        float secondValue = 0.0f;
        if (!Float.isInfinite(second) && !Float.isNaN(second) && second > 0.0f) {
            secondValue = second;
        }
        return Math.max(firstValue, secondValue);
    }

    // Adds 20% headroom, never going below 1.
    public static final float paddedAxisMax(float value) {
        // Example: 50 pads to 60, while 0.5 pads to 0.6 and is lifted to 1. NaN, infinities, 0 and
        // negatives all return 1.
        if (!Float.isInfinite(value) && !Float.isNaN(value) && !(value <= 0.0f)) {
            return RangesKt.coerceAtLeast(value * 1.2f, 1.0f);
        }
        return 1.0f;
    }

    /**
     * Default-argument bridge: mask bit 2 means the caller omitted floor, so it becomes 0. The
     * marker is not read.
     */
    public static float axisMaxAbove$default(float value, float floor, int mask, Object marker) {
        if ((mask & 2) != 0) {
            floor = 0.0f;
        }
        return axisMaxAbove(value, floor);
    }

    /**
     * A non-finite floor is replaced by 0, but a negative finite floor is kept. Examples: value 5
     * with floor 5 gives 6; value Infinity with floor 3 gives 4; value -2 with floor -3 gives -2.
     */
    public static final float axisMaxAbove(float value, float floor) {
        Float f;
        Float valueOrNull = Float.valueOf(floor);
        if (Float.isInfinite(valueOrNull.floatValue()) || Float.isNaN(valueOrNull.floatValue())) {
            valueOrNull = null;
        }
        if (valueOrNull != null) {
            floor = valueOrNull.floatValue();
        } else {
            floor = 0.0f;
        }
        Float valueOrNull2 = Float.valueOf(value);
        if (Float.isInfinite(valueOrNull2.floatValue()) || Float.isNaN(valueOrNull2.floatValue())) {
            valueOrNull2 = null;
        }
        if (valueOrNull2 != null && valueOrNull2.floatValue() > floor) {
            f = valueOrNull2;
        } else {
            f = null;
        }
        return f != null ? f.floatValue() : floor + 1.0f;
    }
}
