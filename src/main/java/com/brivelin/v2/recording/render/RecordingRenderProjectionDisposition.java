/*
 * Enumerates three projection outcomes: applied, ignored as duplicate or old, or ignored for a
 * wrong session; getEntries returns them through one list built once.
 */
package com.brivelin.v2.recording.render;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingRenderProjectionDisposition {
    APPLIED,
    IGNORED_DUPLICATE_OR_OLD,
    IGNORED_WRONG_SESSION;

    private static final EnumEntries<RecordingRenderProjectionDisposition> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingRenderProjectionDisposition> getEntries() {
        return $ENTRIES;
    }
}
