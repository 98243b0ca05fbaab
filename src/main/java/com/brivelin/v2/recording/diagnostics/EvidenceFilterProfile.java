/*
 * Names the two evidence filter profiles, normal and relaxed simulation; getEntries returns the
 * entry list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceFilterProfile {
    NORMAL,
    RELAXED_SIMULATION;

    private static final EnumEntries<EvidenceFilterProfile> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceFilterProfile> getEntries() {
        return $ENTRIES;
    }
}
