/*
 * Stateless singleton turning a route length in meters into a marker step in kilometers and the
 * list of marker distances. buildMarkerPositions calls pickMarkerStep, and both count only values
 * within 0.5 m of the total.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 距离标记步长策略。
 *
 * 路线越长，标记间隔（公里）越大；30 公里以内每 1 公里一个标记。
 */
@StabilityInferred(parameters = 1)
public final class Track3DReplayMarkerPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final Track3DReplayMarkerPolicy INSTANCE = new Track3DReplayMarkerPolicy();

    /**
     * 按总长度（米）选择标记间隔，单位为公里；非有限值返回 1。
     */
    public final int pickMarkerStep(double totalLengthMeters) {
        // Bounds are inclusive: exactly 30,000 m still gets 1 and 80,000 m gets 5.
        if (!Double.isInfinite(totalLengthMeters) && !Double.isNaN(totalLengthMeters) && !(totalLengthMeters <= 30000.0)) {
            if (totalLengthMeters <= 100000.0) {
                return 5;
            }
            if (totalLengthMeters <= 200000.0) {
                return 10;
            }
            if (totalLengthMeters <= 500000.0) {
                return 20;
            }
            if (totalLengthMeters <= 1.5E06) {
                return 50;
            }
            return 100;
        }
        return 1;
    }

    /**
     * 允许 0.5 米的浮点误差。
     */
    public final boolean isWithinTolerance(double value, double limit) {
        // With limit 100, 100.4 passes and 100.6 fails; any infinite or NaN argument returns
        // false.
        return !Double.isInfinite(value) && !Double.isNaN(value) && !Double.isInfinite(limit) && !Double.isNaN(limit)
                && value <= limit + 0.5;
    }

    /**
     * 计算各标记所在的距离（米）；不足 1 公里或非有限值时返回空列表。
     */
    @NotNull
    public final List<Double> buildMarkerPositions(double totalLengthMeters) {
        if (!Double.isInfinite(totalLengthMeters) && !Double.isNaN(totalLengthMeters) && !(totalLengthMeters < 1000.0)) {
            // The step converts back to meters; 80,000 m uses 5,000 m spacing.
            double stepMeters = pickMarkerStep(totalLengthMeters) * 1000.0;
            List<Double> list = CollectionsKt.createListBuilder();
            // Starts at one step rather than at 0, and counts a final marker within 0.5 m;
            // 12,000.3 m yields 1000 through 12000, twelve entries.
            for (double position = stepMeters; position <= 0.5 + totalLengthMeters; position += stepMeters) {
                list.add(position);
            }
            return CollectionsKt.build(list);
        }
        return CollectionsKt.emptyList();
    }
}
