/*
 * Enumerates two event priorities, business commands and shadow diagnostics; getEntries returns
 * them in declaration order through one list built once at class load.
 */
package com.brivelin.v2.recording.runtime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingRuntimeEventPriority {

    BUSINESS_COMMAND,

    SHADOW_DIAGNOSTIC;

    private static final EnumEntries<RecordingRuntimeEventPriority> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingRuntimeEventPriority> getEntries() {
        return $ENTRIES;
    }
}
