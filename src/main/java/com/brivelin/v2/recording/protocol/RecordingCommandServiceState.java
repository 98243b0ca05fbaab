/*
 * Enumerates four service states; getEntries returns an EnumEntries list of them in declaration
 * order, built once from values() at class initialisation.
 */
package com.brivelin.v2.recording.protocol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingCommandServiceState {
    IDLE,
    RECORDING,
    PAUSED,
    FINISHED;

    private static final EnumEntries<RecordingCommandServiceState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingCommandServiceState> getEntries() {
        return $ENTRIES;
    }
}
