/*
 * Enumerates outcomes of merging committed history, where each constant other than MERGED names a
 * reason a reload is required; getEntries returns all five in declaration order from one list
 * built once.
 */
package com.brivelin.v2.recording.render;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommittedHistoryMergeDisposition {
    MERGED,
    RELOAD_REQUIRED_BUFFER_OVERFLOW,
    RELOAD_REQUIRED_IDENTITY_CHANGED,
    RELOAD_REQUIRED_REVISION_GAP,
    RELOAD_REQUIRED_NON_MONOTONIC_COVERAGE;

    private static final EnumEntries<RecordingCommittedHistoryMergeDisposition> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommittedHistoryMergeDisposition> getEntries() {
        return $ENTRIES;
    }
}
