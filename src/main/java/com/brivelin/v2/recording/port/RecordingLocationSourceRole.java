/*
 * Roles a location source can have: primary recording, auxiliary, or unknown.
 */
package com.brivelin.v2.recording.port;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationSourceRole {
    PRIMARY_RECORDING,
    AUXILIARY,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingLocationSourceRole> getEntries() {
        return $ENTRIES;
    }
}
