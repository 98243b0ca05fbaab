/*
 * Enumerates five command types; getEntries returns one shared EnumEntries list of them, built
 * from values() once and kept in declaration order.
 */
package com.brivelin.v2.recording.protocol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommandType {
    START,
    PAUSE,
    RESUME,
    FINISH,
    REQUEST_SNAPSHOT;

    private static final EnumEntries<RecordingCommandType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandType> getEntries() {
        return $ENTRIES;
    }
}
