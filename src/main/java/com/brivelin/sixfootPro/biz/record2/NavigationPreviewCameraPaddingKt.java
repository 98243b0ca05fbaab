/*
 * Builds the preview padding from a bottom inset in pixels and a display density, scaling fixed
 * base values of 36, 36, 56 and 24.
 */
package com.brivelin.sixfootPro.biz.record2;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class NavigationPreviewCameraPaddingKt {

    @NotNull
    public static final NavigationPreviewCameraPadding createPreviewPadding(final int bottomInset, final float density) {
        // At density 2.5 with bottomInset -10: left 90, right 90, top 140, and bottom 0 + 60 = 60,
        // because a negative inset is raised to 0.
        return new NavigationPreviewCameraPadding(scaleAndRound(density, 36), scaleAndRound(density, 36), scaleAndRound(density, 56), RangesKt.coerceAtLeast(bottomInset, 0) + scaleAndRound(density, 24));
    }

    public static final int scaleAndRound(final float multiplier, final int baseValue) {
        // roundToInt rounds to the nearest integer and throws if the product is NaN.
        return MathKt.roundToInt(baseValue * multiplier);
    }
}
