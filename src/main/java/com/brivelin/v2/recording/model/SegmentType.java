/*
 * Kinds of track segment: normal, a user pause, a loss of signal, or a recovery gap.
 */
package com.brivelin.v2.recording.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SegmentType {
    NORMAL,
    USER_PAUSE,
    NO_SIGNAL,
    RECOVERY_GAP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SegmentType> getEntries() {
        return $ENTRIES;
    }
}
