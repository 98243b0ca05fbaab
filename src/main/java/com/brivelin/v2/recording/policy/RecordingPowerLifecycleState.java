/*
 * Power-related phase of a recording: recording, paused or stopped. It is a parameter of the wake
 * lock plan.
 */
package com.brivelin.v2.recording.policy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingPowerLifecycleState {
    RECORDING,
    PAUSED,
    STOPPED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingPowerLifecycleState> getEntries() {
        return $ENTRIES;
    }
}
