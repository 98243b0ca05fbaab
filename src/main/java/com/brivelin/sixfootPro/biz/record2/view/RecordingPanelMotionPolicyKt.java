/*
 * Static helpers for panel motion. They map a position inside a pixel range to a fraction from 0
 * to 1, test whether a step between two positions changes a scaled size by a whole pixel, decide
 * whether a drag runs mainly along one axis, and pick or scale values.
 */
package com.brivelin.sixfootPro.biz.record2.view;

import kotlin.ranges.RangesKt;

public final class RecordingPanelMotionPolicyKt {

    // Whether moving from current to next changes the scaled width or height by at least one whole pixel.
    public static final boolean differsInPixels(int widthPx, int heightPx, float current, float next, float lowerBoundPx, float upperBoundPx) {
        float currentFraction = fractionInRange(current, lowerBoundPx, upperBoundPx);
        float nextFraction = fractionInRange(next, lowerBoundPx, upperBoundPx);
        // Casting truncates, so a small step can report no change. With widthPx 100, fractions
        // 0.504 and 0.509 both give 50.
        if (((int) (((float) widthPx) * currentFraction)) != ((int) (((float) widthPx) * nextFraction)) || ((int) (((float) heightPx) * currentFraction)) != ((int) (((float) heightPx) * nextFraction))) {
            return true;
        }
        return false;
    }

    public static final float fractionInRange(float value, float lowerBoundPx, float upperBoundPx) {
        // The value is clamped before it is normalized, so a value below the lower bound gives 0
        // and a value above the upper bound gives 1.
        return (RangesKt.coerceIn(value, lowerBoundPx, upperBoundPx) - lowerBoundPx) / (upperBoundPx - lowerBoundPx);
    }

    public static final boolean isDominantMotion(float crossAxisDelta, float mainAxisDelta, int thresholdPx) {
        // Both tests must pass. With threshold 10, a main delta of -12 and a cross delta of 5 is
        // dominant, while 12 against 15 is not.
        return Math.abs(mainAxisDelta) > ((float) thresholdPx) && Math.abs(mainAxisDelta) > Math.abs(crossAxisDelta);
    }

    public static final int selectByFlag(int whenTrue, int whenFalse, boolean flag) {
        if (flag) {
            return whenTrue;
        }
        return whenFalse;
    }

    public static final float scaleClamped(float fraction, float fullWidth, boolean fullScale) {
        // The fraction is clamped to 0..1 first. With fullScale true the clamped fraction is
        // returned as is; otherwise it is multiplied by fullWidth.
        return RangesKt.coerceIn(fraction, 0.0f, 1.0f) * (fullScale ? 1.0f : fullWidth);
    }
}
