/*
 * Enumerates two command result codes; getEntries returns one EnumEntries list of both, built once
 * from values() when the class initialises.
 */
package com.brivelin.v2.recording.protocol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommandResultCode {
    FINISH_SAVED,
    FINISH_DISCARDED_TOO_FEW_POINTS;

    private static final EnumEntries<RecordingCommandResultCode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandResultCode> getEntries() {
        return $ENTRIES;
    }
}
