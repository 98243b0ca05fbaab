/*
 * Enumerates four outcomes of offering an event: enqueued, rejected because the business queue is
 * full or the runtime is unavailable, or dropped because the shadow queue is full.
 */
package com.brivelin.v2.recording.runtime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingDispatchResult {
    ENQUEUED,
    REJECTED_BUSINESS_QUEUE_FULL,
    DROPPED_SHADOW_QUEUE_FULL,
    REJECTED_RUNTIME_UNAVAILABLE;

    private static final EnumEntries<RecordingDispatchResult> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingDispatchResult> getEntries() {
        return $ENTRIES;
    }
}
