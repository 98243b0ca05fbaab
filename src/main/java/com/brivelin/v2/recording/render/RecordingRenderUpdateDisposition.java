/*
 * Enumerates seven render update outcomes: applied, buffered, four ignore reasons and one
 * reload-required case; getEntries returns all of them in declaration order from one list built
 * once.
 */
package com.brivelin.v2.recording.render;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingRenderUpdateDisposition {
    APPLIED,
    BUFFERED,
    IGNORED_WRONG_SESSION,
    IGNORED_STALE_OR_DUPLICATE,
    IGNORED_WRONG_GENERATION,
    IGNORED_OUT_OF_ORDER_HISTORY,
    RELOAD_REQUIRED;

    private static final EnumEntries<RecordingRenderUpdateDisposition> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingRenderUpdateDisposition> getEntries() {
        return $ENTRIES;
    }
}
