/*
 * Enumerates three controller statuses, idle, active and cleanup required; getEntries returns one
 * EnumEntries list of them built once from values().
 */
package com.brivelin.v2.recording.runtime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationControllerStatus {
    IDLE,

    ACTIVE,
    CLEANUP_REQUIRED;

    private static final EnumEntries<RecordingLocationControllerStatus> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingLocationControllerStatus> getEntries() {
        return $ENTRIES;
    }
}
