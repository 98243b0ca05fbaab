/*
 * Distinguishes two evidence input scopes, raw candidates and formally accepted inputs; getEntries
 * returns the entry list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceInputScope {
    RAW_CANDIDATES,
    FORMAL_ACCEPTED;

    private static final EnumEntries<EvidenceInputScope> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceInputScope> getEntries() {
        return $ENTRIES;
    }
}
