/*
 * Stateless rules that decide whether a continued recording may proceed: a minimum point count and
 * a maximum distance from the track's end.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ContinuationPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final ContinuationPolicy INSTANCE = new ContinuationPolicy();
    public static final long MIN_POINT_COUNT = 20L;
    public static final double MAX_DISTANCE_METERS = 10000.0;
    @NotNull
    public static final String messageFirst = "本次续记不足20个有效轨迹点，已结束记录，新增内容未保存";
    @NotNull
    public static final String messageSecond = "当前位置距轨迹终点超过10公里，无法续记";

    /**
     * Uses the literal 20, the same value as MIN_POINT_COUNT: 19 points fails and 20 passes.
     */
    public final boolean hasEnoughPoints(long pointCount) {
        return pointCount >= 20;
    }

    @Nullable
    public final String validateDistance(@Nullable Double distanceMeters) {
        // A null, infinite, NaN or negative distance cannot be judged, so a separate literal
        // message is returned for it.
        if (distanceMeters == null || Double.isInfinite(distanceMeters.doubleValue()) || Double.isNaN(distanceMeters.doubleValue()) || distanceMeters.doubleValue() < 0.0d) {
            return "无法确认当前位置与轨迹终点的距离，请定位后重试";
        }
        // The limit is inclusive: exactly 10000.0 returns null, meaning allowed, while 10000.5
        // returns messageSecond.
        if (distanceMeters.doubleValue() > 10000.0d) {
            return messageSecond;
        }
        return null;
    }
}
