/*
 * Immutable value holding a start and end time in milliseconds, with field-wise equality, hashing,
 * positional accessors and copy helpers; the constructor accepts any pair and does not check that
 * start precedes end.
 */
package com.brivelin.sixfootPro.biz.record2.marker;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackRecordingTimeRange {
    public static final int STABILITY_MARKER = 0;

    public final long startTimeMs;

    public final long endTimeMs;

    public TrackRecordingTimeRange(long startTimeMs, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    public final long getStartTimeMs() {
        return startTimeMs;
    }

    public final long getEndTimeMs() {
        return endTimeMs;
    }

    public final long component2() {
        return endTimeMs;
    }

    @NotNull
    public final TrackRecordingTimeRange copy(long startTimeMs, long endTimeMs) {
        return new TrackRecordingTimeRange(startTimeMs, endTimeMs);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static TrackRecordingTimeRange copy$default(TrackRecordingTimeRange range, long startTimeMs, long endTimeMs,
            int mask, Object marker) {
        // Example: mask 2 on a range (100, 900) called with (5, 7) yields (5, 900), because only
        // the end is kept.
        return range.copy((mask & 1) != 0 ? range.startTimeMs : startTimeMs,
                (mask & 2) != 0 ? range.endTimeMs : endTimeMs);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Both fields must match exactly; a null or non-range argument fails the instanceof check
        // and returns false.
        if (this == other) return true;
        if (!(other instanceof TrackRecordingTimeRange)) return false;
        TrackRecordingTimeRange trackRecordingTimeRange = (TrackRecordingTimeRange) other;
        if (this.startTimeMs != trackRecordingTimeRange.startTimeMs) return false;
        return this.endTimeMs == trackRecordingTimeRange.endTimeMs;
    }

    public final long component1() {
        return startTimeMs;
    }

    @Override
    public int hashCode() {
        // Combines the two longs with the 31 multiplier in int arithmetic, so overflow wraps;
        // ranges that equals judges equal always hash alike.
        return (Long.hashCode(startTimeMs) * 31) + Long.hashCode(endTimeMs);
    }

    @NotNull
    public String toString() {
        return "TrackRecordingTimeRange(startTimeMs=" + startTimeMs + ", endTimeMs=" + endTimeMs + ")";
    }
}
