/*
 * Enumerates four commit coverage states: verified, mismatch, unknown and not applicable;
 * getEntries returns the entry list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CommitCoverage {
    VERIFIED,
    MISMATCH,
    UNKNOWN,
    NOT_APPLICABLE;

    private static final EnumEntries<CommitCoverage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CommitCoverage> getEntries() {
        return $ENTRIES;
    }
}
