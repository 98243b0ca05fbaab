/*
 * Enumerates seven evidence progress update results: applied, duplicate, already finalized,
 * unknown input, wrong epoch, wrong kind and conflict; getEntries lists them.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceProgressUpdate {
    APPLIED,
    DUPLICATE,
    ALREADY_FINALIZED,
    UNKNOWN_INPUT,
    WRONG_EPOCH,
    WRONG_KIND,
    CONFLICT;

    private static final EnumEntries<EvidenceProgressUpdate> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceProgressUpdate> getEntries() {
        return $ENTRIES;
    }
}
