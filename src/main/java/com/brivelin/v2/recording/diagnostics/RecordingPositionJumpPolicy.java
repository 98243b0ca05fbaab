/*
 * Judges from two timed position fixes whether a move looks like a position jump, and returns
 * either a candidate holding distance, duration and measured speed, or null. evaluate checks
 * timing first, then distance, the accuracy bounds and the reported-speed bounds. Only after all
 * of these pass does it compute the speed.
 */
package com.brivelin.v2.recording.diagnostics;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 同时达到 200m 距离和 100m/s 实测速度才是候选；首点、精度或速度缺失都不判定。
 * 两点精度须在 0.01–30m，上报速度须在 0–30m/s，时长须在 1–15000ms。
 *
 * 无副作用，只生成候选。
 */
@StabilityInferred(parameters = 1)
public final class RecordingPositionJumpPolicy {
    public static final int $stable = 0;

    @NotNull
    public static final String VERSION = "position_jump_v1";
    public static final double MIN_DISTANCE_METERS = 200.0;
    public static final double MIN_MEASURED_SPEED_MPS = 100.0;
    public static final float MAX_REPORTED_SPEED_MPS = 30.0F;
    public static final long MAX_DURATION_MS = 15_000L;
    public static final float MAX_ACCURACY_METERS = 30.0F;

    @NotNull
    public static final RecordingPositionJumpPolicy INSTANCE = new RecordingPositionJumpPolicy();

    private RecordingPositionJumpPolicy() {
    }

    @JvmStatic
    @Nullable
    public static final RecordingPositionJumpCandidate evaluate(
            long startRecordedAtMs,
            long endRecordedAtMs,
            double distanceMeters,
            @Nullable Float startAccuracyMeters,
            @Nullable Float endAccuracyMeters,
            @Nullable Float endReportedSpeedMps
    ) {
        long duration = endRecordedAtMs - startRecordedAtMs;
        // startRecordedAtMs must be positive. A zero or negative duration (out-of-order
        // timestamps), or one above 15000 ms, returns null, which also keeps the later division
        // away from zero.
        if (startRecordedAtMs <= 0L || duration < 1L || duration > MAX_DURATION_MS) {
            return null;
        }
        // The negated range tests also reject NaN accuracy or speed, because every comparison with
        // NaN is false.
        if (Double.isNaN(distanceMeters) || Double.isInfinite(distanceMeters)
                || distanceMeters < MIN_DISTANCE_METERS
                || startAccuracyMeters == null
                || !(startAccuracyMeters >= 0.01F && startAccuracyMeters <= MAX_ACCURACY_METERS)
                || endAccuracyMeters == null
                || !(endAccuracyMeters >= 0.01F && endAccuracyMeters <= MAX_ACCURACY_METERS)
                || endReportedSpeedMps == null
                || !(endReportedSpeedMps >= 0.0F && endReportedSpeedMps <= MAX_REPORTED_SPEED_MPS)) {
            return null;
        }
        // Multiplying by 1000 turns meters per millisecond into meters per second. 250 m over 2000
        // ms gives 125 m/s, which is a candidate. 250 m over 3000 ms gives about 83 m/s, which
        // returns null.
        double measuredSpeed = distanceMeters * 1_000.0 / duration;
        if (measuredSpeed < MIN_MEASURED_SPEED_MPS) {
            return null;
        }
        return new RecordingPositionJumpCandidate(distanceMeters, duration, measuredSpeed);
    }
}
