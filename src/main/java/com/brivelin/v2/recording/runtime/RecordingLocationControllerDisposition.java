/*
 * Enumerates nine outcomes of starting or stopping a location source, covering success, repeated
 * calls, an unavailable or rejected source, and failures that leave cleanup required; getEntries
 * returns them in declaration order.
 */
package com.brivelin.v2.recording.runtime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationControllerDisposition {
    STARTED,
    ALREADY_STARTED,
    STOPPED,
    ALREADY_STOPPED,
    SOURCE_UNAVAILABLE,
    REJECTED_ACTIVE_SOURCE,
    START_FAILED,
    START_FAILED_CLEANUP_REQUIRED,
    STOP_FAILED_CLEANUP_REQUIRED;

    private static final EnumEntries<RecordingLocationControllerDisposition> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingLocationControllerDisposition> getEntries() {
        return $ENTRIES;
    }
}
