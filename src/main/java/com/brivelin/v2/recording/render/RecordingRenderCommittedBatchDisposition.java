/*
 * Enumerates five outcomes for a committed render batch: adopted, applied, ignored, or one of two
 * reload-required reasons; getEntries returns one EnumEntries list of them built once from
 * values().
 */
package com.brivelin.v2.recording.render;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingRenderCommittedBatchDisposition {
    ADOPTED,
    APPLIED,
    IGNORED_STALE_OR_DUPLICATE,
    RELOAD_REQUIRED_IDENTITY_CHANGED,
    RELOAD_REQUIRED_REVISION_GAP;

    private static final EnumEntries<RecordingRenderCommittedBatchDisposition> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingRenderCommittedBatchDisposition> getEntries() {
        return $ENTRIES;
    }
}
