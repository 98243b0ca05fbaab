/*
 * Adds the whole seconds of one pause to a running total of paused seconds. A negative total is
 * rejected with IllegalArgumentException. A non-positive pause start, or a current time at or
 * before the start, leaves the total unchanged.
 */
package com.brivelin.v2.recording.policy;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordingPauseDurationPolicy {

    public static final int $stable = 0;

    @NotNull
    public static final RecordingPauseDurationPolicy INSTANCE = new RecordingPauseDurationPolicy();

    private RecordingPauseDurationPolicy() {
    }

    @JvmStatic
    public static final long accumulateSeconds(
            long accumulatedSeconds,
            long pauseStartMs,
            long nowMs
    ) {
        if (accumulatedSeconds < 0L) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (pauseStartMs <= 0L) {
            return accumulatedSeconds;
        }

        // A clock earlier than the pause start yields a delta of 0 instead of a negative delta.
        long delta = RangesKt.coerceAtLeast(nowMs - pauseStartMs, 0L);
        if (delta == 0L) {
            return accumulatedSeconds;
        }

        // Sub-second remainders are dropped. Example: total 10, pause start 1000, now 3500 gives
        // delta 2500 and a total of 10 + 2 = 12.
        long total = accumulatedSeconds + (delta / 1_000L);
        // A positive pause shorter than one second, starting from a total of 0, still counts as 1
        // second. Example: a delta of 500 ms returns 1.
        if (total == 0L) {
            return 1L;
        }

        return total;
    }
}
