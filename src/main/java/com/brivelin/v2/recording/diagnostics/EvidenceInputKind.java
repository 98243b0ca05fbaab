/*
 * Distinguishes the two kinds of evidence input, location and control; getEntries returns the
 * entry list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceInputKind {
    LOCATION,
    CONTROL;

    private static final EnumEntries<EvidenceInputKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceInputKind> getEntries() {
        return $ENTRIES;
    }
}
