/*
 * Three elevation directions: flat, ascending and descending. getEntries returns an entries list
 * built once from values() and cached.
 */
package com.brivelin.v2.recording.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ElevationTrend {
    FLAT,
    ASCENDING,
    DESCENDING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ElevationTrend> getEntries() {
        return $ENTRIES;
    }
}
