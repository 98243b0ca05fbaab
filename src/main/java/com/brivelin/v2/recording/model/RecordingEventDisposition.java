/*
 * Four outcomes for a recording event: applied, or ignored because it is a duplicate or old,
 * belongs to another session, or arrives in an invalid state.
 */
package com.brivelin.v2.recording.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingEventDisposition {
    APPLIED,
    IGNORED_DUPLICATE_OR_OLD,
    IGNORED_WRONG_SESSION,
    IGNORED_INVALID_STATE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingEventDisposition> getEntries() {
        return $ENTRIES;
    }
}
