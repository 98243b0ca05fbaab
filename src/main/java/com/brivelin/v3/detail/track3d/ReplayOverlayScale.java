/*
 * Stateless singleton that scales a ratio by canvas width over reference width, rejecting bad
 * input with IllegalArgumentException.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class ReplayOverlayScale {
    public static final int $stable = 0;
    @NotNull
    public static final ReplayOverlayScale INSTANCE = new ReplayOverlayScale();

    /**
     * 按画布宽度与参考宽度之比等比缩放；比例须为正的有限值，两个宽度须为正。
     */
    public final float computeScale(float bitmapRatio, int referenceWidth, int canvasWidth) {
        // The negated greater-than also rejects NaN and zero; any failure raises the same generic
        // message.
        if (Float.isInfinite(bitmapRatio) || Float.isNaN(bitmapRatio) || !(bitmapRatio > 0.0F) || referenceWidth <= 0
                || canvasWidth <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Ratio 1.5 with reference 1080 and canvas 720 gives 1.5 * 720 / 1080 = 1.0.
        return bitmapRatio * canvasWidth / referenceWidth;
    }
}
