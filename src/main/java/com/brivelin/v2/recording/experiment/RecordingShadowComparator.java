/*
 * Compares the two snapshots in one pair and returns a non-null diff.
 */
package com.brivelin.v2.recording.experiment;

import org.jetbrains.annotations.NotNull;

public interface RecordingShadowComparator {
    @NotNull
    RecordingSnapshotDiff compare(@NotNull RecordingSnapshotPair pair);
}
