/*
 * Lifecycle status of a recording: idle, recording, paused or finished. It is exposed through a
 * cached entries list.
 */
package com.brivelin.v2.recording.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingStatus {
    IDLE,
    RECORDING,
    PAUSED,
    FINISHED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingStatus> getEntries() {
        return $ENTRIES;
    }
}
