/*
 * Recording states the session store can report. FINISHED has no matching value here.
 */
package com.brivelin.v2.recording.port;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PersistedRecordingState {
    IDLE,
    RECORDING,
    PAUSED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PersistedRecordingState> getEntries() {
        return $ENTRIES;
    }
}
