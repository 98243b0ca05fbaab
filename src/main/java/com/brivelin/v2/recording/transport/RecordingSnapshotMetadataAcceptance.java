/*
 * Lists the outcomes of checking snapshot metadata: two acceptances, one marking a new service
 * instance, and four rejections for protocol, retired instance, wrong session or stale sequence.
 */
package com.brivelin.v2.recording.transport;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 Result of comparing snapshot metadata with the currently accepted instance.
 */
public enum RecordingSnapshotMetadataAcceptance {
    ACCEPTED,
    ACCEPTED_NEW_SERVICE_INSTANCE,
    REJECTED_PROTOCOL,
    REJECTED_RETIRED_INSTANCE,
    REJECTED_WRONG_SESSION,
    REJECTED_STALE_SEQUENCE;

    /**
     * Built once at class load, so getEntries returns this same instance.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingSnapshotMetadataAcceptance> getEntries() {
        return $ENTRIES;
    }
}
