/*
 * Computes a distance threshold in meters for the gap between two location fixes, plus two boolean
 * checks on callback gaps and no-signal segments. thresholdMeters widens the threshold only when
 * both fixes carry accuracy and speed readings inside fixed ranges that also agree with each
 * other. Any missing, out-of-range or inconsistent input returns the default unchanged. Every
 * method is static and reads only its arguments and constants, so no state is shared between
 * calls.
 */
package com.brivelin.v2.recording.runtime;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingContinuousTravelGapPolicy {

    public static final int $stable = 0;

    @NotNull
    public static final String VERSION = "continuous_travel_gap_v2";

    /**
     * Singleton instance; every method is static, so the instance carries no state.
     */
    @NotNull
    public static final RecordingContinuousTravelGapPolicy INSTANCE = new RecordingContinuousTravelGapPolicy();

    /**
     * Both accuracies must lie in 0.01 to 30 meters inclusive, or the default is returned.
     */
    private static final float MIN_ACCURACY_M = 0.01f;

    private static final float MAX_ACCURACY_M = 30f;

    /**
     * Both reported speeds must lie in 2.5 to 50 m/s inclusive.
     */
    private static final float MIN_SPEED_MPS = 2.5f;

    private static final float MAX_SPEED_MPS = 50f;

    private static final double MIN_EFFECTIVE_SPEED_MPS = 2.0;

    /**
     * Fraction of the average speed used both as the allowed speed mismatch and as the extra speed
     * margin.
     */
    private static final double SPEED_INCONSISTENCY_RATIO = 0.3;

    /**
     * Floor for the allowed mismatch, so slow fixes still tolerate a 4 m/s difference.
     */
    private static final double MIN_SPEED_INCONSISTENCY_MPS = 4.0;

    private RecordingContinuousTravelGapPolicy() {}

    /**
     * Returns a threshold never below defaultThresholdMeters: the distance covered over
     * maxGapSeconds plus both accuracy radii. Example: speeds 10 and 12, accuracies 5 and 8,
     * maxGapSeconds 10, default 50, metersPerSecond 100 give average 11, mismatch 2 within max(4,
     * 3.3), margin 3.3, allowance (11 + 3.3) * 10 + 13 = 156; since 100 does not exceed 156 the
     * result is max(50, 156) = 156.
     */
    @JvmStatic
    public static double thresholdMeters(
            double defaultThresholdMeters,
            double metersPerSecond,
            double maxGapSeconds,
            @Nullable Float accuracyMetersA,
            @Nullable Float accuracyMetersB,
            @Nullable Float speedMpsA,
            @Nullable Float speedMpsB,
            boolean teleportProtectionActive,
            boolean everyPointDistanceModeEnabled
    ) {
        if (teleportProtectionActive || everyPointDistanceModeEnabled) return defaultThresholdMeters;
        // A non-finite or non-positive default or gap, a negative or non-finite metersPerSecond,
        // or a gap above 15 seconds keeps the default.
        if (!finitePositive(defaultThresholdMeters) ||
            !finiteNonNegative(metersPerSecond) ||
            !finitePositive(maxGapSeconds) ||
            maxGapSeconds > 15.0) {
            return defaultThresholdMeters;
        }
        // Null becomes NaN so the range check below rejects it, since NaN fails every comparison.
        float safeAccuracyA = accuracyMetersA == null ? Float.NaN : accuracyMetersA;
        float safeAccuracyB = accuracyMetersB == null ? Float.NaN : accuracyMetersB;
        if (!RangesKt.rangeTo(MIN_ACCURACY_M, MAX_ACCURACY_M).contains(Float.valueOf(safeAccuracyA)) ||
            !RangesKt.rangeTo(MIN_ACCURACY_M, MAX_ACCURACY_M).contains(Float.valueOf(safeAccuracyB))) {
            return defaultThresholdMeters;
        }
        float safeSpeedA = speedMpsA == null ? Float.NaN : speedMpsA;
        float safeSpeedB = speedMpsB == null ? Float.NaN : speedMpsB;
        if (!RangesKt.rangeTo(MIN_SPEED_MPS, MAX_SPEED_MPS).contains(Float.valueOf(safeSpeedA)) ||
            !RangesKt.rangeTo(MIN_SPEED_MPS, MAX_SPEED_MPS).contains(Float.valueOf(safeSpeedB))) {
            return defaultThresholdMeters;
        }
        double averageSpeed = (((double) safeSpeedA) + ((double) safeSpeedB)) / 2.0;
        double speedDelta = Math.abs(((double) safeSpeedA) - ((double) safeSpeedB));
        double relativeSpeedTolerance = SPEED_INCONSISTENCY_RATIO * averageSpeed;
        double deltaLimit = Math.max(MIN_SPEED_INCONSISTENCY_MPS, relativeSpeedTolerance);
        // Speeds 3 and 10 give average 6.5 and mismatch 7, above max(4, 1.95) = 4, so the default
        // is kept.
        if (speedDelta > deltaLimit) return defaultThresholdMeters;
        double effectiveSpeed = Math.max(MIN_EFFECTIVE_SPEED_MPS, relativeSpeedTolerance);
        double motionAllowance = (averageSpeed + effectiveSpeed) * maxGapSeconds;
        double accuracyAllowance = (double) safeAccuracyA + safeAccuracyB;
        double allowance = 1.0 * motionAllowance + accuracyAllowance;
        // A metersPerSecond value above the computed allowance keeps the default instead of
        // widening it.
        if (metersPerSecond > allowance) return defaultThresholdMeters;
        return Math.max(defaultThresholdMeters, allowance);
    }

    private static boolean finitePositive(final double value){ return !Double.isInfinite(value) && !Double.isNaN(value) && !(value <= 0); }

    /**
     * A long has no NaN or infinity, so only positivity is checked.
     */
    private static boolean finitePositive(final long value){ return value > 0; }

    private static boolean finiteNonNegative(final double value){ return !Double.isInfinite(value) && !Double.isNaN(value) && !(value < 0); }

    /**
     * True only when the gap is known, non-negative and at least twice requiredGapMillis; integer
     * halving lets 3000 against 1500 pass while 2999 halves to 1499 and fails. A non-positive
     * requirement always gives false.
     */
    @JvmStatic
    public static boolean hasObservedCallbackGap(@Nullable final Long gapMillis, final long requiredGapMillis) {
        return gapMillis != null &&
            gapMillis >= 0L &&
            finitePositive(requiredGapMillis) &&
            (gapMillis / 2L) >= requiredGapMillis;
    }

    /**
     * An already armed detector is enough on its own; otherwise both a pause and an observed gap
     * are needed.
     */
    @JvmStatic
    public static boolean shouldCreateNoSignalSegment(final boolean wasPaused, final boolean observedGap, final boolean noSignalDetectorAlreadyArmed) {
        return noSignalDetectorAlreadyArmed || (wasPaused && observedGap);
    }
}
