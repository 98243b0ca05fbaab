/*
 * Results of retrying a pending command by id: resent, queued while disconnected, not pending, or
 * send failed.
 */
package com.brivelin.v2.recording.port;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommandRetryResult {
    RESENT,
    QUEUED_DISCONNECTED,
    NOT_PENDING,
    SEND_FAILED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandRetryResult> getEntries() {
        return $ENTRIES;
    }
}
