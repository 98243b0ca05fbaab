package com.brivelin.sixfootPro.biz.record2.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 计算顶部标题栏的可用安全区。
 */
@StabilityInferred(parameters = 1)
public final class EditTripTitleSafeArea {

    @NotNull
    public static final EditTripTitleSafeArea INSTANCE = new EditTripTitleSafeArea();

    public static final int $stable = 0;

    /**
     * Only bit 0x10 (the fifth argument) is read; when it is set, the spacing defaults to 0.
     */
    public static int computeSafeArea$default(
            EditTripTitleSafeArea area,
            int bodyStartPadding,
            int bodyEndPadding,
            int titleAreaWidth,
            int tripListButtonWidth,
            float titleButtonSpacing,
            int mask,
            Object handler
    ) {
        if ((mask & 0x10) != 0) titleButtonSpacing = 0.0F;
        return area.computeSafeArea(bodyStartPadding, bodyEndPadding, titleAreaWidth, tripListButtonWidth, titleButtonSpacing);
    }

    /**
     * Top padding of the edit sheet's title bar: the base padding plus the part of the status bar or
     * display cutout (the larger) that the sheet's settled top lies under. The settled top is the
     * sheet's top in the window less the translation it is still sliding by.
     */
    public static int calculate(int baseTopPadding, int statusBarTop, int displayCutoutTop, int sheetTop, float transitionOffset) {
        int inset = Math.max(statusBarTop, displayCutoutTop);
        int settledTop = Math.round(sheetTop - transitionOffset);
        return baseTopPadding + Math.max(inset - settledTop, 0);
    }

    public final int computeSafeArea(
            int bodyStartPadding,
            int bodyEndPadding,
            int titleAreaWidth,
            int tripListButtonWidth,
            float titleButtonSpacing
    ) {
        // The wider of the two non-negative widths, reduced by the non-negative rounded button width minus spacing
        int reservedWidth = Math.max(
                RangesKt.coerceAtLeast(bodyEndPadding, 0),
                RangesKt.coerceAtLeast(titleAreaWidth, 0)
        );

        // roundToInt rounds ties upward, e.g. 48 - 7.5 = 40.5 gives 41, and throws if the
        // difference is NaN.
        int occupiedWidth = RangesKt.coerceAtLeast(
                MathKt.roundToInt(tripListButtonWidth - titleButtonSpacing),
                0
        );

        return bodyStartPadding + RangesKt.coerceAtLeast(reservedWidth - occupiedWidth, 0);
    }
}
