/*
 * Nine activity modes a recording can run in, ending with OTHER. getEntries returns an entries
 * list built once and cached.
 */
package com.brivelin.v2.recording.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingMode {
    WALKING,
    CYCLING,
    DRIVING,
    MOUNTAINEERING,
    RUNNING,
    TRAIL_RUNNING,
    SIGHTSEEING,
    SKIING,
    OTHER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingMode> getEntries() {
        return $ENTRIES;
    }
}
