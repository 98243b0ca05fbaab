/*
 * Stateless singleton mapping a track duration in milliseconds to a clamped replay duration.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 3D回放时长策略：时长 = 15 * sqrt(输入 / 1000)，限制在 12 到 240 之间；负的输入按 0 处理。
 */
@StabilityInferred(parameters = 1)
public final class Track3DPlaybackDurationPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final Track3DPlaybackDurationPolicy INSTANCE = new Track3DPlaybackDurationPolicy();

    public final double computePlaybackDuration(double trackDurationMs) {
        // 60,000 ms gives sqrt(60) * 15 ≈ 116.2; 0 gives 0, raised to 12; the 240 cap is first
        // reached at 256,000 ms.
        return RangesKt.coerceIn(Math.sqrt(RangesKt.coerceAtLeast(trackDurationMs / 1000.0, 0.0)) * 15.0, 12.0, 240.0);
    }
}
