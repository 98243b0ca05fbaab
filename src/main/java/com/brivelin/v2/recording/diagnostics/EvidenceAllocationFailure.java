/*
 * Enumerates the two ways an evidence allocation can fail, sealed or capacity exceeded; getEntries
 * returns the entry list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceAllocationFailure {
    SEALED,
    CAPACITY_EXCEEDED;

    private static final EnumEntries<EvidenceAllocationFailure> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceAllocationFailure> getEntries() {
        return $ENTRIES;
    }
}
