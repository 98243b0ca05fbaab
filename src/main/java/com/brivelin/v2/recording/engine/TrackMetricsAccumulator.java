/*
 * Folds one recording point into a metrics snapshot, building a non-null update from the base
 * snapshot, the current point, its segment type and the recording mode.
 */
package com.brivelin.v2.recording.engine;

import com.brivelin.v2.recording.model.RecordingMode;
import com.brivelin.v2.recording.model.RecordingPoint;
import com.brivelin.v2.recording.model.SegmentType;
import com.brivelin.v2.recording.model.TrackMetricsSnapshot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackMetricsAccumulator {
    /**
     * previous is nullable, so implementations must handle a current point that has no earlier
     * point before it.
     */
    @NotNull
    TrackMetricsUpdate accumulate(
            @NotNull TrackMetricsSnapshot base,
            @Nullable RecordingPoint previous,
            @NotNull RecordingPoint current,
            @NotNull SegmentType currentSegmentType,
            @NotNull RecordingMode mode
    );
}
