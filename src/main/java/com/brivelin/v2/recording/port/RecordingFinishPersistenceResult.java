/*
 * Outcome of persisting a finished recording: saved, or discarded because it has too few points.
 */
package com.brivelin.v2.recording.port;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingFinishPersistenceResult {
    SAVED,
    DISCARDED_TOO_FEW_POINTS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingFinishPersistenceResult> getEntries() {
        return $ENTRIES;
    }
}
