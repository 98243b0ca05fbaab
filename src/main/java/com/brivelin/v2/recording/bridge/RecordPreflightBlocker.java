/*
 * Enumerates the two preflight blockers for recording, precise location and location service;
 * getEntries returns the entry list, which is built once from values().
 */
package com.brivelin.v2.recording.bridge;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordPreflightBlocker {
    PRECISE_LOCATION,
    LOCATION_SERVICE;

    private static final EnumEntries<RecordPreflightBlocker> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordPreflightBlocker> getEntries() {
        return $ENTRIES;
    }
}
