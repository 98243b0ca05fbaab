/*
 * Lists the five ways a snapshot can settle a pending command: request completed, target or
 * terminal state seen, superseded by a newer version, or retired session changed.
 */
package com.brivelin.v2.recording.transport;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 Reason why an authoritative snapshot resolves a pending command.
 */
public enum RecordingCommandSnapshotResolutionReason {
    SNAPSHOT_REQUEST_COMPLETED,
    TARGET_STATE_OBSERVED,
    SUPERSEDED_BY_NEWER_VERSION,
    RETIRED_SESSION_CHANGED,
    TERMINAL_STATE_OBSERVED;

    /**
     * Built once at class load, so getEntries returns this same instance.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandSnapshotResolutionReason> getEntries() {
        return $ENTRIES;
    }
}
