/*
 * A stateless singleton that shrinks a width and height to fit texture limits while keeping their
 * ratio. It returns null for non-positive input.
 */
package com.brivelin.sixfootPro.biz.marker.map;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class MarkerGroundTextureSize {
    public static final int MAX_AREA = 4194304;
    public static final int MAX_SIDE = 4096;

    @NotNull
    public static final MarkerGroundTextureSize INSTANCE = new MarkerGroundTextureSize();
    public static final int STABILITY_FLAGS = 0;

    private MarkerGroundTextureSize() {
    }

    // Scales the size so that neither side exceeds 4096 and the area stays within 4194304 pixels.
    @Nullable
    public final Pair<Integer, Integer> computeTextureSize(int width, int height) {
        // A zero or negative side has no valid size, so the result is null rather than an
        // exception.
        if (width <= 0 || height <= 0) {
            return null;
        }
        double widthValue = (double) width;
        double heightValue = (double) height;
        // The cap of 1.0 means sizes are never scaled up. For example, 8192 x 1024 gives ratios
        // 0.5, 4 and sqrt(0.5); the smallest, 0.5, gives 4096 x 512.
        double fitScale = ComparisonsKt.minOf(1.0d, new double[]{MAX_SIDE / widthValue, MAX_SIDE / heightValue, Math.sqrt(MAX_AREA / widthValue / heightValue)});
        // The int cast truncates, so scaled sides never exceed the limits. The floor of 1 keeps
        // very thin images from collapsing; for example, 100000 x 1 scales its height to 0, which
        // becomes 1.
        int x = RangesKt.coerceAtLeast((int) (widthValue * fitScale), 1);
        int y = RangesKt.coerceAtLeast((int) (heightValue * fitScale), 1);
        return TuplesKt.to(Integer.valueOf(x), Integer.valueOf(y));
    }
}
