/*
 * Returns a non-null list of stored GPS point rows for a track; fromBeginning selects whether
 * loading starts at the track's start.
 */
package com.brivelin.v2.recording.bridge;

import com.brivelin.sixfootPro.models.RMGpsPointTable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RecordingHistorySnapshotLoader {
    @NotNull
    List<RMGpsPointTable> load(long trackId, boolean fromBeginning);
}
