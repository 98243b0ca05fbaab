/*
 * Enumerates three evidence baseline states, none, known and unknown; getEntries returns the entry
 * list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceBaselineState {
    NONE,
    KNOWN,
    UNKNOWN;

    private static final EnumEntries<EvidenceBaselineState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceBaselineState> getEntries() {
        return $ENTRIES;
    }
}
