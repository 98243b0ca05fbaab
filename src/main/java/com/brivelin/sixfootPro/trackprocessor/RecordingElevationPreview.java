package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable summary of one track's elevation data. trackId, point count, three timestamps and
 * ascent/descent totals are fixed at construction.
 */
@StabilityInferred(parameters = 1)
public final class RecordingElevationPreview {
    public static final int $stable = 0;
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
     * The componentN order follows the constructor. Moving a parameter shifts both these accessors
     * and the copyDefaults bit assignments.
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

    @NotNull
    public final RecordingElevationPreview copy(long trackId, int pointCount, long trackStartTime, long firstPointTime, long lastPointTime, float ascentMeters, float descentMeters) {
        return new RecordingElevationPreview(trackId, pointCount, trackStartTime, firstPointTime, lastPointTime, ascentMeters, descentMeters);
    }

    /**
     * Each set bit in i keeps this preview's value instead of the argument: 1 trackId, 2
     * pointCount, 4 trackStartTime, 8 firstPointTime, 16 lastPointTime, 32 ascentMeters, 64
     * descentMeters. For example, i = 126 replaces only trackId with j.
     */
    public static RecordingElevationPreview copyDefaults(RecordingElevationPreview recordingElevationPreview, long j, int i2, long j2, long j3, long j4, float f, float f2, int i, Object obj) {
        if ((i & 1) != 0) {
            j = recordingElevationPreview.trackId;
        }
        long j5 = j;
        if ((i & 2) != 0) {
            i2 = recordingElevationPreview.pointCount;
        }
        return recordingElevationPreview.copy(j5, i2, (i & 4) != 0 ? recordingElevationPreview.trackStartTime : j2, (i & 8) != 0 ? recordingElevationPreview.firstPointTime : j3, (i & 16) != 0 ? recordingElevationPreview.lastPointTime : j4, (i & 32) != 0 ? recordingElevationPreview.ascentMeters : f, (i & 64) != 0 ? recordingElevationPreview.descentMeters : f2);
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordingElevationPreview(trackId=" + this.trackId + ", pointCount=" + this.pointCount + ", trackStartTime=" + this.trackStartTime + ", firstPointTime=" + this.firstPointTime + ", lastPointTime=" + this.lastPointTime + ", ascentMeters=" + this.ascentMeters + ", descentMeters=" + this.descentMeters + ')';
    }

    @Override
    public int hashCode() {
        // Combines the seven fields in constructor order with multiplier 31, so it stays
        // consistent with equals.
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
        // trackId is checked first; the remaining fields are compared only when the ids match.
        if (this.trackId != recordingElevationPreview.trackId) {
            return false;
        }
        // Times and count are compared exactly. Float.compare makes NaN totals equal to each other
        // and separates 0.0 from -0.0, in line with Float.hashCode.
        return this.pointCount == recordingElevationPreview.pointCount && this.trackStartTime == recordingElevationPreview.trackStartTime && this.firstPointTime == recordingElevationPreview.firstPointTime && this.lastPointTime == recordingElevationPreview.lastPointTime && Float.compare(this.ascentMeters, recordingElevationPreview.ascentMeters) == 0 && Float.compare(this.descentMeters, recordingElevationPreview.descentMeters) == 0;
    }
}
