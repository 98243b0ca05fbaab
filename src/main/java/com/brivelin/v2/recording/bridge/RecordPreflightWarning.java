/*
 * Enumerates five preflight warnings for recording: background location, notification, battery
 * optimization, power save mode and OEM keep-alive; getEntries returns them.
 */
package com.brivelin.v2.recording.bridge;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordPreflightWarning {
    BACKGROUND_LOCATION,
    NOTIFICATION,
    BATTERY_OPTIMIZATION,
    POWER_SAVE_MODE,
    OEM_KEEP_ALIVE;

    private static final EnumEntries<RecordPreflightWarning> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordPreflightWarning> getEntries() {
        return $ENTRIES;
    }
}
