/*
 * Carries a summary of one recorded track: its id, a point count, three millisecond-style
 * timestamps and float ascent and descent totals in meters. It is an immutable value type with
 * field-wise equality, a matching hash, a readable string, positional accessors and copy helpers
 * that return new instances. Values are stored as given; nothing here checks that the times are
 * ordered, that the count matches anything or that the totals are non-negative.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingElevationPreview {
    public static final int $stable = 0;
    /**
     * Fields are public and final, so each getter returns exactly the stored field and no getter
     * computes anything.
     */
    public final long trackId;
    public final int pointCount;
    public final long trackStartTime;
    public final long firstPointTime;
    public final long lastPointTime;
    public final float ascentMeters;
    public final float descentMeters;

    public RecordingElevationPreview(long trackId, int pointCount, long trackStartTime, long firstPointTime, long lastPointTime, float ascentMeters, float descentMeters) {
        this.trackId = trackId;
        this.pointCount = pointCount;
        this.trackStartTime = trackStartTime;
        this.firstPointTime = firstPointTime;
        this.lastPointTime = lastPointTime;
        this.ascentMeters = ascentMeters;
        this.descentMeters = descentMeters;
    }

    public final long getTrackId() {
        return trackId;
    }

    public final int getPointCount() {
        return pointCount;
    }

    public final long getTrackStartTime() {
        return trackStartTime;
    }

    public final long getFirstPointTime() {
        return firstPointTime;
    }

    public final long getLastPointTime() {
        return lastPointTime;
    }

    public final float getAscentMeters() {
        return ascentMeters;
    }

    public final float getDescentMeters() {
        return descentMeters;
    }

    /**
     * component1 to component7 follow constructor order, which Kotlin destructuring relies on; the
     * order must stay in step with the constructor.
     */
    public final long component1() {
        return trackId;
    }

    public final int component2() {
        return pointCount;
    }

    public final long component3() {
        return trackStartTime;
    }

    public final long component4() {
        return firstPointTime;
    }

    public final long component5() {
        return lastPointTime;
    }

    public final float component6() {
        return ascentMeters;
    }

    public final float component7() {
        return descentMeters;
    }

    /**
     * Returns a new preview built only from the arguments; this preview stays unchanged and none
     * of its values carry over.
     */
    @NotNull
    public final RecordingElevationPreview copy(long trackId, int pointCount, long trackStartTime, long firstPointTime, long lastPointTime, float ascentMeters, float descentMeters) {
        return new RecordingElevationPreview(trackId, pointCount, trackStartTime, firstPointTime, lastPointTime, ascentMeters, descentMeters);
    }

    /**
     * Each set bit in mask keeps this preview's value instead of the argument: 1 trackId, 2
     * pointCount, 4 trackStartTime, 8 firstPointTime, 16 lastPointTime, 32 ascentMeters, 64
     * descentMeters. For example, mask = 126 replaces only trackId.
     */
    public static RecordingElevationPreview copyDefaults(RecordingElevationPreview recordingElevationPreview, long trackId, int pointCount, long trackStartTime, long firstPointTime, long lastPointTime, float ascentMeters, float descentMeters, int mask, Object marker) {
        if ((mask & 1) != 0) {
            trackId = recordingElevationPreview.trackId;
        }
        if ((mask & 2) != 0) {
            pointCount = recordingElevationPreview.pointCount;
        }
        // Bits 4 through 64 are applied inline as conditionals rather than by reassigning
        // parameters, but follow the same rule as bits 1 and 2; bits above 64 are never tested, so
        // mask = 127 reproduces this preview and mask = 0 takes every argument.
        return recordingElevationPreview.copy(trackId, pointCount, (mask & 4) != 0 ? recordingElevationPreview.trackStartTime : trackStartTime, (mask & 8) != 0 ? recordingElevationPreview.firstPointTime : firstPointTime, (mask & 16) != 0 ? recordingElevationPreview.lastPointTime : lastPointTime, (mask & 32) != 0 ? recordingElevationPreview.ascentMeters : ascentMeters, (mask & 64) != 0 ? recordingElevationPreview.descentMeters : descentMeters);
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordingElevationPreview(trackId=" + this.trackId + ", pointCount=" + this.pointCount + ", trackStartTime=" + this.trackStartTime + ", firstPointTime=" + this.firstPointTime + ", lastPointTime=" + this.lastPointTime + ", ascentMeters=" + this.ascentMeters + ", descentMeters=" + this.descentMeters + ')';
    }

    @Override
    public int hashCode() {
        // Combines the seven field hashes in field order with multiplier 31; Long.hashCode xors
        // the upper and lower 32 bits, and Float.hashCode uses the float's bit pattern, which is
        // why it pairs with Float.compare in equals.
        return (((((((((((Long.hashCode(this.trackId) * 31) + Integer.hashCode(this.pointCount)) * 31) + Long.hashCode(this.trackStartTime)) * 31) + Long.hashCode(this.firstPointTime)) * 31) + Long.hashCode(this.lastPointTime)) * 31) + Float.hashCode(this.ascentMeters)) * 31) + Float.hashCode(this.descentMeters);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordingElevationPreview)) {
            return false;
        }
        RecordingElevationPreview recordingElevationPreview = (RecordingElevationPreview) obj;
        // The id is tested first, so previews of different tracks are rejected before any other
        // field is read; the outcome is the same as one combined test.
        if (this.trackId != recordingElevationPreview.trackId) {
            return false;
        }
        // Integer and long fields use ==, while the two floats use Float.compare, so NaN totals
        // compare equal and 0.0f differs from -0.0f, matching Float.hashCode.
        return this.pointCount == recordingElevationPreview.pointCount && this.trackStartTime == recordingElevationPreview.trackStartTime && this.firstPointTime == recordingElevationPreview.firstPointTime && this.lastPointTime == recordingElevationPreview.lastPointTime && Float.compare(this.ascentMeters, recordingElevationPreview.ascentMeters) == 0 && Float.compare(this.descentMeters, recordingElevationPreview.descentMeters) == 0;
    }
}
