/*
 * Names four evidence sources, formal, display, shadow and saved; getEntries returns the entry
 * list, which is built once from values().
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceSource {
    FORMAL,
    DISPLAY,
    SHADOW,
    SAVED;

    private static final EnumEntries<EvidenceSource> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceSource> getEntries() {
        return $ENTRIES;
    }
}
