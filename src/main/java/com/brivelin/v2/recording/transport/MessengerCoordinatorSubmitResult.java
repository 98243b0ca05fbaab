/*
 * Lists the outcomes of submitting an outbound command: sent now, queued, or rejected for a full
 * queue, an unknown action or a missing payload.
 */
package com.brivelin.v2.recording.transport;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 Result of submitting an outbound command.
 */
public enum MessengerCoordinatorSubmitResult {
    SENT,
    QUEUED,
    REJECTED_QUEUE_FULL,
    REJECTED_UNKNOWN_ACTION,
    REJECTED_MISSING_PAYLOAD;

    /**
     * Built once from values(), so every getEntries call returns the same instance.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<MessengerCoordinatorSubmitResult> getEntries() {
        return $ENTRIES;
    }
}
