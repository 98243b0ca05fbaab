/*
 * Stateless singleton that turns three flags into a multiplier for map animation time during
 * replay.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * 3D 回放地图动画速度策略。
 */
@StabilityInferred(parameters = 1)
public final class ReplayImageryMotionPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final ReplayImageryMotionPolicy INSTANCE = new ReplayImageryMotionPolicy();

    /**
     * 返回回放时地图动画时间的乘数：三个条件都满足时为 2 倍，否则为 1 倍。
     */
    public final double speedFactor(boolean isRotating, boolean isZoomedIn, boolean isActive) {
        // One false flag is enough to fall through; rotating and zoomed in but inactive still
        // gives 1.0.
        if (isRotating && isZoomedIn && isActive) {
            return 2.0;
        }
        return 1.0;
    }
}
