/*
 * Normalizes a moving time in seconds against the elapsed time. Non-positive input gives 0. A
 * value more than three times the elapsed time is read as milliseconds, but only when dividing it
 * by 1000 keeps it within 1.5 times the elapsed time. The result is then clamped between 0 and the
 * elapsed time. When the elapsed time is not positive, only the lower bound of 0 applies.
 */
package com.brivelin.v2.recording.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class LocalTrackDurationNormalizer {

    public static final int $stable = 0;

    @NotNull
    public static final LocalTrackDurationNormalizer INSTANCE = new LocalTrackDurationNormalizer();

    private LocalTrackDurationNormalizer() {
    }

    @JvmStatic
    public static final long normalizeMoveSeconds(long rawSeconds, long elapsedSeconds) {
        if (rawSeconds <= 0L) {
            return 0L;
        }

        long safeElapsed = RangesKt.coerceAtLeast(elapsedSeconds, 0L);
        // maxSane is 1.5 times the elapsed time. For a very large elapsed value the sum can
        // overflow, so the check below pins it to Long.MAX_VALUE.
        long maxSane = safeElapsed + (safeElapsed / 2L);
        if (safeElapsed > Long.MAX_VALUE - (safeElapsed / 2L)) {
            maxSane = Long.MAX_VALUE;
        }

        // Values far above the elapsed time are treated as milliseconds
        long adjusted = rawSeconds;
        // The factor 3.0 makes this a double comparison. Example: elapsed 100 and raw 150000.
        // 150000 exceeds 300, and 150000/1000 = 150 does not exceed maxSane 150, so adjusted
        // becomes 150.
        if (safeElapsed > 0L && rawSeconds > safeElapsed * 3.0 && (rawSeconds / 1000L) <= maxSane) {
            adjusted = rawSeconds / 1000L;
        }

        // A zero or negative elapsed time means no upper cap. Otherwise the example's 150 is
        // clamped down to 100.
        Long elapsedCap = safeElapsed > 0L ? safeElapsed : null;
        long upper = elapsedCap != null ? elapsedCap.longValue() : Long.MAX_VALUE;
        return RangesKt.coerceIn(adjusted, 0L, upper);
    }
}
