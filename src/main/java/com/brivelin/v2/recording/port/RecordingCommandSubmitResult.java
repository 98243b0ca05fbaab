/*
 * Results of submitting a command: sent, queued, or rejected for a duplicate id or a full queue.
 */
package com.brivelin.v2.recording.port;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommandSubmitResult {
    SENT,
    QUEUED,
    REJECTED_DUPLICATE_COMMAND_ID,
    REJECTED_QUEUE_FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandSubmitResult> getEntries() {
        return $ENTRIES;
    }
}
